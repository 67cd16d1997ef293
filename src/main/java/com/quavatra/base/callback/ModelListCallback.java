/*
 * Receives a list of ORM models of any BaseOrmModel subtype.
 */
package com.quavatra.base.callback;

import com.quavatra.base.db.BaseOrmModel;

import java.util.List;

public interface ModelListCallback {

	public void onModels(List<? extends BaseOrmModel> models);
}
