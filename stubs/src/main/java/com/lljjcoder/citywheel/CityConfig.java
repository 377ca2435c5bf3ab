// Stand-in for the city picker library, which no registry serves: the picker's confirm colour and
// whether each wheel wraps around.
package com.lljjcoder.citywheel;

public class CityConfig {
    public final String confirmTextColor;
    public final boolean provinceCyclic;
    public final boolean cityCyclic;
    public final boolean districtCyclic;

    private CityConfig(Builder builder) {
        confirmTextColor = builder.confirmTextColor;
        provinceCyclic = builder.provinceCyclic;
        cityCyclic = builder.cityCyclic;
        districtCyclic = builder.districtCyclic;
    }

    public static class Builder {
        private String confirmTextColor;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
