// Stand-in for the city picker library, which no registry serves: a district, as read from the
// picker's data file; shown by its name.
package com.lljjcoder.bean;

public class DistrictBean {
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
