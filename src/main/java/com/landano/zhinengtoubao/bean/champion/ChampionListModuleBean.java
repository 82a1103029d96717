/*
 * Flattens a heading and its ranking lists into one sequence. getItem(0) yields module, and
 * getItem(n) yields rankList element n - 1.
 */
package com.landano.zhinengtoubao.bean.champion;

import java.util.List;

public class ChampionListModuleBean {

    private ChampionListTitleBean module;
    private List<ChampionListBean> rankList;

    public ChampionListTitleBean getModule() {
        return module;
    }

    public void setModule(ChampionListTitleBean module) {
        this.module = module;
    }

    public List<ChampionListBean> getRankList() {
        return rankList;
    }

    public void setRankList(List<ChampionListBean> rankList) {
        this.rankList = rankList;
    }

    public Object getItem(int position) {
        if(position == 0){
            return module;
        }
        return rankList.get(position - 1);
    }

    /**
     * Counts the heading as one extra row, so two lists give 3. It throws a NullPointerException
     * if rankList was never set.
     */
    public int getItemCount(){
        return rankList.size() + 1;
    }
}
