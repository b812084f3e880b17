/*
 * Plain holder of three int values, an id, a head picture and a name, each with a getter and a
 * setter; the no-argument constructor leaves all three at 0.
 */
package com.lenovo.webkit.video;

public class LeVideoShareBean {
    private int id;
    private int headPic;
    private int name;

    public LeVideoShareBean() {
    }

    public LeVideoShareBean(int id, int headPic, int name) {
        this.id = id;
        this.headPic = headPic;
        this.name = name;
    }

    public int getHeadPic() {
        return headPic;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public void setHeadPic(int headPic) {
        this.headPic = headPic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(int name) {
        this.name = name;
    }
}
