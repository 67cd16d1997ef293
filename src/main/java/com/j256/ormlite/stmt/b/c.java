/*
 * Subinterface of b_2 that adds no methods of its own.
 */
package com.j256.ormlite.stmt.b;

interface c extends b_2
{
}
