package com.landano.zhinengtoubao.bean.champion;

/**
 * One entry of a ranking preview; ChampionListModuleAdapter shows the first three titles.
 */
public class RankListItem {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "RankListItem{" +
                "title='" + title + '\'' +
                '}';
    }
}
