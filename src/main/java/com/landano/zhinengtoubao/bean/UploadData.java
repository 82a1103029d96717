package com.landano.zhinengtoubao.bean;

/**
 * Progress of one voice upload as MyVoiceAdapter shows it. status: 1 publishing, 2 published,
 * 3 failed; progress of max (bytes, or 0..100).
 */
public class UploadData {
    private int status;
    private int progress;
    private int max;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
