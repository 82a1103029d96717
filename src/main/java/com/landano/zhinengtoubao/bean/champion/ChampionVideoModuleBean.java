/*
 * Combines a MediaClassifyBean heading with a list of VideoBean entries and exposes them as one
 * indexed sequence, with the heading first.
 */
package com.landano.zhinengtoubao.bean.champion;

import com.landano.zhinengtoubao.bean.MediaClassifyBean;
import com.landano.zhinengtoubao.bean.VideoBean;

import java.util.List;

public class ChampionVideoModuleBean {

    private MediaClassifyBean championModule;
    private List<VideoBean> videoList;

    public MediaClassifyBean getChampionModule() {
        return championModule;
    }

    public void setChampionModule(MediaClassifyBean championModule) {
        this.championModule = championModule;
    }

    public List<VideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoBean> videoList) {
        this.videoList = videoList;
    }

    /**
     * Position 0 returns championModule and position n returns videoList.get(n - 1). With two
     * videos, positions 1 and 2 map to indices 0 and 1, and position 3 throws
     * IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        if(position == 0){
            return championModule;
        }
        return videoList.get(position - 1);
    }

    public int getItemCount(){
        return videoList.size() + 1;
    }

    /**
     * The printed labels are classify and classifyItems rather than the field names.
     */
    @Override
    public String toString() {
        return "ChampionVideoModuleBean{" +
                "classify=" + championModule +
                ", classifyItems=" + videoList +
                '}';
    }
}
