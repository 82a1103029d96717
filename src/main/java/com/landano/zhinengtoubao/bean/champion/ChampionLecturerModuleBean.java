/*
 * Presents a header followed by a lecturer list as one flat sequence. Position 0 maps to
 * lecturerModule and position n maps to lecturerList element n - 1.
 */
package com.landano.zhinengtoubao.bean.champion;

import java.util.List;

/**
 * 包含明星讲师栏目的信息和明星讲师列表
 */

public class ChampionLecturerModuleBean {

    private ChampionLecturerTitleBean lecturerModule;
    private List<ChampionLecturerBean> lecturerList;

    public ChampionLecturerTitleBean getLecturerModule() {
        return lecturerModule;
    }

    public void setLecturerModule(ChampionLecturerTitleBean moduleBean) {
        this.lecturerModule = moduleBean;
    }

    public List<ChampionLecturerBean> getLecturerList() {
        return lecturerList;
    }

    public void setLecturerList(List<ChampionLecturerBean> lecturerList) {
        this.lecturerList = lecturerList;
    }

    /**
     * With three lecturers, getItemCount gives 4 and getItem(3) returns lecturerList.get(2).
     * lecturerList must be set before either method is called, or a NullPointerException results.
     */
    public Object getItem(int pos) {
        if(pos == 0){
            return lecturerModule;
        }
        return lecturerList.get(pos - 1);
    }

    public int getItemCount(){
        return lecturerList.size() + 1;
    }
}
