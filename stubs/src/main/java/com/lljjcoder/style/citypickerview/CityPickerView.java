// Stand-in for the city picker library, which no registry serves: a dialog of three wheels
// (province, city, district) filled from the small data file com/lljjcoder/cities.json that ships
// with it; confirming reports the three to the listener.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CityPickerView {
    private Context context;
    private List<ProvinceBean> provinces;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
        InputStreamReader reader = new InputStreamReader(
                CityPickerView.class.getResourceAsStream("/com/lljjcoder/cities.json"), StandardCharsets.UTF_8);
        provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {
        }.getType());
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows plain NumberPicker wheels in an AlertDialog, whereas the city picker library shows its
     * own wheel views in a popup window at the bottom of the screen.
     */
    public void showCityPicker() {
        final NumberPicker provinceWheel = wheel(config.provinceCyclic);
        final NumberPicker cityWheel = wheel(config.cityCyclic);
        final NumberPicker districtWheel = wheel(config.districtCyclic);
        fill(provinceWheel, provinces);
        fill(cityWheel, provinces.get(0).getCities());
        fill(districtWheel, provinces.get(0).getCities().get(0).getDistricts());
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                List<CityBean> cities = provinces.get(newVal).getCities();
                fill(cityWheel, cities);
                fill(districtWheel, cities.get(0).getDistricts());
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(districtWheel, provinces.get(provinceWheel.getValue()).getCities().get(newVal).getDistricts());
            }
        });

        LinearLayout wheels = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(provinceWheel, params);
        wheels.addView(cityWheel, params);
        wheels.addView(districtWheel, params);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            ProvinceBean province = provinces.get(provinceWheel.getValue());
                            CityBean city = province.getCities().get(cityWheel.getValue());
                            listener.onSelected(province, city, city.getDistricts().get(districtWheel.getValue()));
                        }
                    }
                })
                .show();
        if (config.confirmTextColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(config.confirmTextColor));
        }
    }

    private NumberPicker wheel(boolean cyclic) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setTag(cyclic);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).toString();
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel((Boolean) wheel.getTag());
    }
}
