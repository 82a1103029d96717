/*
 * Pairs a ranking list's classification record with its RankListItem entries. toString prints both
 * by relying on each part's own toString.
 */
package com.landano.zhinengtoubao.bean.champion;

import java.util.List;

public class ChampionListBean {

    private ChampionListClassifyBean ranklistModule;
    /**
     * Stays null until setList runs, and getList returns it unguarded.
     */
    private List<RankListItem> list;

    public ChampionListClassifyBean getRanklistModule() {
        return ranklistModule;
    }

    public void setRanklistModule(ChampionListClassifyBean ranklistModule) {
        this.ranklistModule = ranklistModule;
    }

    public List<RankListItem> getList() {
        return list;
    }

    public void setList(List<RankListItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ChampionListBean{" +
                "ranklistModule=" + ranklistModule +
                ", list=" + list +
                '}';
    }
}
