// Stand-in for the maker's common library download record (not available): a downloaded
// wallpaper or lock-screen item as the downloadtask table stores it, every value kept as text.
package com.selrorix.common.lib.data.download;

import app.wallpaper.FileInfo;

public class CustomerDownloadTaskData {
    private final FileInfo file = new FileInfo();
    private final FileInfo zip = new FileInfo();
    private final FileInfo horizontalFile = new FileInfo();
    private String id;
    private String hash;
    private String name;
    private String download;
    private String totalLength;
    private String shortHash;
    private String type;
    private String search;
    private String downloadType;
    private String downloadParam;
    private String saveHash;
    private String diyId;
    private String author;
    private String description;
    private String money;
    private String time;
    private String previewCount;
    private String percent;
    private String completeTime;
    private String isComplete;
    private String retryTime;
    private String retryName;
    private String like;
    private String status;
    private String version;

    public FileInfo getFile() { return file; }
    public FileInfo getZip() { return zip; }
    public FileInfo getHorizontalFile() { return horizontalFile; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDownload() { return download; }
    public void setDownload(String download) { this.download = download; }
    public String getTotalLength() { return totalLength; }
    public void setTotalLength(String totalLength) { this.totalLength = totalLength; }
    public String getShortHash() { return shortHash; }
    public void setShortHash(String shortHash) { this.shortHash = shortHash; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getSearch() { return search; }
    public void setSearch(String search) { this.search = search; }
    public String getDownloadType() { return downloadType; }
    public void setDownloadType(String downloadType) { this.downloadType = downloadType; }
    public String getDownloadParam() { return downloadParam; }
    public void setDownloadParam(String downloadParam) { this.downloadParam = downloadParam; }
    public String getSaveHash() { return saveHash; }
    public void setSaveHash(String saveHash) { this.saveHash = saveHash; }
    public String getDiyId() { return diyId; }
    public void setDiyId(String diyId) { this.diyId = diyId; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
    public void setTime(String time) { this.time = time; }
    public String getPreviewCount() { return previewCount; }
    public void setPreviewCount(String previewCount) { this.previewCount = previewCount; }
    public String getPercent() { return percent; }
    public void setPercent(String percent) { this.percent = percent; }
    public String getCompleteTime() { return completeTime; }
    public void setCompleteTime(String completeTime) { this.completeTime = completeTime; }
    public String getIsComplete() { return isComplete; }
    public void setIsComplete(String isComplete) { this.isComplete = isComplete; }
    public String getRetryTime() { return retryTime; }
    public void setRetryTime(String retryTime) { this.retryTime = retryTime; }
    public String getRetryName() { return retryName; }
    public void setRetryName(String retryName) { this.retryName = retryName; }
    public String getLike() { return like; }
    public void setLike(String like) { this.like = like; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
