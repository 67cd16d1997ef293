/*
 * Shares all of BaseModel's fields and parceling under its own type.
 */
package com.quavatra.base.answer.model;

public class QuestionModel extends BaseModel {

}
