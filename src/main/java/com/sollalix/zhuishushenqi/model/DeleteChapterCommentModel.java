/*
 * Holds an int code and a message string, with plain getters and setters.
 */
package com.sollalix.zhuishushenqi.model;

public class DeleteChapterCommentModel {

  private int code;
  private String code_msg;

  public int getCode() {
    return code;
  }

  public String getCode_msg() {
    return code_msg;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setCode_msg(String code_msg) {
    this.code_msg = code_msg;
  }

}
