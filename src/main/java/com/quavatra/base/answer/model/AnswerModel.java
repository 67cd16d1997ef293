/*
 * Adds a public QuestionModel reference to the fields inherited from BaseModel.
 */
package com.quavatra.base.answer.model;

public class AnswerModel extends BaseModel {
	
	public QuestionModel question;	

}
