package com.landano.zhinengtoubao.bean.study;

/**
 * One study category (STUDY_TYPES): id is sent as typeId to STUDY_TYPES_LIST, name is the tab
 * title.
 */
public class StudyTitles {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "StudyTitles{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
