/*
 * Describes one download as a target directory, file name and source URL in plain mutable fields;
 * the no-argument constructor leaves all three null.
 */
package com.sollalix.zhuishushenqi.model.downmodel;

public class RequestDownLoadModel {

    private String fileName;

    private String dirPath;

    private String downUrl;

    public RequestDownLoadModel() {

    }

    /**
     * Takes the directory first, then the file name, then the URL, which is not the order the
     * fields are declared in.
     */
    public RequestDownLoadModel(String dirPath, String fileName, String downUrl) {
        super();
        this.fileName = fileName;
        this.downUrl = downUrl;
        this.dirPath = dirPath;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
