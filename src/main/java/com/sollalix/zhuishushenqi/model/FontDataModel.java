/*
 * Holds one font entry's download URL, image id, file name and extension, size and display-state
 * strings, and int state and progress values, each with a getter and setter and no checks.
 */
package com.sollalix.zhuishushenqi.model;

public class FontDataModel {

  private String downUrl;
  private int draweImage;
  private String fileName;
  private String fileNameExt;
  private int progress;
  private String showState;
  private String size;
  private int state;

  /**
   * Leaves every String null and every int 0.
   */
  public FontDataModel() {
  }

  /**
   * The parameter order (fileName, state, downUrl, draweImage, size, showState, fileNameExt,
   * progress) differs from the field order, and several neighbors share a type, so swapped
   * arguments compile silently.
   */
  public FontDataModel(String fileName, int state, String downUrl, int draweImage,
      String size, String showState, String fileNameExt, int progress) {
    super();
    this.fileName = fileName;
    this.state = state;
    this.downUrl = downUrl;
    this.draweImage = draweImage;
    this.size = size;
    this.showState = showState;
    this.fileNameExt = fileNameExt;
    this.progress = progress;
  }

  public String getDownUrl() {
    return downUrl;
  }

  public int getDraweImage() {
    return draweImage;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFileNameExt() {
    return fileNameExt;
  }

  public int getProgress() {
    return progress;
  }

  public String getShowState() {
    return showState;
  }

  public String getSize() {
    return size;
  }

  public int getState() {
    return state;
  }

  public void setDownUrl(String downUrl) {
    this.downUrl = downUrl;
  }

  public void setDraweImage(int draweImage) {
    this.draweImage = draweImage;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setFileNameExt(String fileNameExt) {
    this.fileNameExt = fileNameExt;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setShowState(String showState) {
    this.showState = showState;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public void setState(int state) {
    this.state = state;
  }
}
