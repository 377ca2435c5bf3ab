/*
 * Shows the logged-in user's profile (avatar, nickname, sex, area, birthday, intro and optional
 * paper author details) from the cached UserInfo and PaperAuthorInfo in UserContext, and lets the
 * user edit most of these fields. Each click opens an editor: a fragment in flUserEdit, a city
 * picker, a date selector, or the album picker followed by a UCrop crop. Edits are sent through
 * UserLogic, and the outcome comes back as EventBus messages. The @Subscribe handlers receive
 * those messages on the main thread and write the new values into the cached UserInfo, the labels,
 * or both. onResume redraws every label from the cache, so cached edits show again when the page
 * comes back into view.
 */
package com.quaronor.artdesign.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.business.UserContext;
import com.quaronor.artdesign.http.apilogic.UserLogic;
import com.quaronor.artdesign.http.model.response.PaperAuthorInfo;
import com.quaronor.artdesign.http.model.response.UserInfo;
import com.quaronor.artdesign.http.msg.EditUserAvantarMsg;
import com.quaronor.artdesign.http.msg.EditUserBirthDayMsg;
import com.quaronor.artdesign.http.msg.EditUserCityMsg;
import com.quaronor.artdesign.http.msg.EditUserDistintMsg;
import com.quaronor.artdesign.http.msg.EditUserIntroMsg;
import com.quaronor.artdesign.http.msg.EditUserNameMsg;
import com.quaronor.artdesign.http.msg.EditUserProviceMsg;
import com.quaronor.artdesign.http.msg.EditUserSexMsg;
import com.quaronor.artdesign.ui.fragments.UserEditIntroFragment;
import com.quaronor.artdesign.ui.fragments.UserEditNickNameFragment;
import com.quaronor.artdesign.ui.fragments.UserEditSexFragment;
import com.quaronor.artdesign.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.feezu.liuli.timeselector.TimeSelector;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity {

    /**
     * Page name reported to Umeng; onResume starts and onPause ends the same page, so both calls
     * must use this value.
     */
    private static final String UM_TAG = "用户中心";
    /**
     * Local avatar file from UserContext, set in onCreate; UCrop writes the cropped image here,
     * and the same path is then uploaded and displayed.
     */
    private File userHeadFile = null;

    @ViewInject(R.id.ivImg)
    CircleImageView ivImg;

    @ViewInject(R.id.tvNickName)
    AppCompatTextView tvNickName;

    @ViewInject(R.id.tvSex)
    AppCompatTextView tvSex;

    @ViewInject(R.id.tvArea)
    AppCompatTextView tvArea;

    @ViewInject(R.id.tvBirthDay)
    AppCompatTextView tvBirthDay;

    @ViewInject(R.id.tvIntro)
    AppCompatTextView tvIntro;

    @ViewInject(R.id.tvAuthorName)
    AppCompatTextView tvAuthorName;

    @ViewInject(R.id.tvPhone)
    AppCompatTextView tvPhone;

    @ViewInject(R.id.tvEmail)
    AppCompatTextView tvEmail;

    @ViewInject(R.id.tvProfessor)
    AppCompatTextView tvProfessor;

    @ViewInject(R.id.tvUnit)
    AppCompatTextView tvUnit;

    @ViewInject(R.id.tvAddress)
    AppCompatTextView tvAddress;

    /**
     * A single millisecond argument is printed twice, as an ISO date (%tF, yyyy-MM-dd) and as a
     * time (%tT, HH:MM:SS), giving the string form TimeSelector takes for its bounds and start
     * value.
     */
    private final String DATE_FORMAT = "%1$tF %1$tT";
    /**
     * Created with the activity but only initialised in onCreate for a logged-in user; editAddress
     * relies on that init having run.
     */
    CityPickerView cityPickerView = new CityPickerView();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate and come before any view use, because it performs the layout
        // and field injection.
        x.view().inject(this);
        userHeadFile = UserContext.getLocalHeadImageFile(this);
        // A visitor without a login is sent away at once, and the city picker is never
        // initialised.
        if (isLogin()) {

            cityPickerView.init(this);
        } else {
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UM_TAG);//统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * Rebuilds the labels from the cache on every resume; a missing UserInfo closes the page
     * instead of showing empty fields.
     */
    private void updateView() {
        UserInfo userInfo = UserContext.getUserInfo();
        if (userInfo != null) {
            UserContext.loadUserAvatar(this, ivImg, UserContext.getUserInfo().head);
            // The nickname label shows username, but a non-empty explan replaces it.
            tvNickName.setText(userInfo.username);
            if (!TextUtils.isEmpty(userInfo.explan)) {
                tvNickName.setText(userInfo.explan);
            }
            tvSex.setText(userInfo.getSex());

            // Empty optional fields leave the label with whatever text it already has, rather than
            // clearing it.
            if (!TextUtils.isEmpty(userInfo.birthday)) {
                tvBirthDay.setText(userInfo.birthday);
            }

            // A null part is printed as the word "null" by String.format, e.g. province "A" with
            // no city or district gives "A null null".
            String area = String.format("%1$s %2$s %3$s", userInfo.province, userInfo.city, userInfo.district);
            tvArea.setText(area);
            if (!TextUtils.isEmpty(userInfo.intro)) {
                tvIntro.setText(userInfo.intro);
            }

            if (!TextUtils.isEmpty(userInfo.intro)) {
                tvIntro.setText(userInfo.intro);
            }

            // Author details are optional; with no PaperAuthorInfo those labels keep their layout
            // text.
            PaperAuthorInfo paperAuthorInfo = UserContext.getPaperAuthorInfo();
            if (paperAuthorInfo != null) {
                String authorName = paperAuthorInfo.name;
                if (!TextUtils.isEmpty(authorName)) {
                    tvAuthorName.setText(authorName);
                }
                String phone = paperAuthorInfo.phone;
                if (!TextUtils.isEmpty(phone)) {
                    tvPhone.setText(phone);
                }

                String email = paperAuthorInfo.email;
                if (!TextUtils.isEmpty(email)) {
                    tvEmail.setText(email);
                }

                String address = paperAuthorInfo.address;
                if (!TextUtils.isEmpty(address)) {
                    tvAddress.setText(address);
                }

                String company = paperAuthorInfo.company;
                if (!TextUtils.isEmpty(company)) {
                    tvUnit.setText(company);
                }

                String post = paperAuthorInfo.jobTitle;
                if (!TextUtils.isEmpty(post)) {
                    tvProfessor.setText(post);
                }
            }
        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so values cached by the message handlers below are
        // redrawn here.
        updateView();
        MobclickAgent.onPageStart(UM_TAG); //统计页面
        MobclickAgent.onResume(this);
    }

    /**
     * xUtils routes clicks on all seven listed views to this single private method.
     */
    @Event({R.id.rlUserAvantar, R.id.rlUserName, R.id.rlSex, R.id.rlArea, R.id.rlBirthDay, R.id.rlUserIntro, R.id.btnBack})
    private void onClick(View view) {

        // Rapid repeated taps are dropped so that an editor, picker or crop screen is not opened
        // twice.
        if (UIUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.rlUserAvantar:
                takePicture(REQUEST_ID_USER_AVANTAR);
                break;

            case R.id.rlUserName:
                editUserName();
                break;
            case R.id.rlSex:
                editUserSex();
                break;
            case R.id.rlArea:
                editAddress();
                break;
            case R.id.rlBirthDay:
                editUserBirthDay();
                break;

            case R.id.rlUserIntro:
                editUserIntro();
                break;
        }
    }

    /**
     * 编辑地址
     */
    private void editAddress() {
        // Config and listener are set again on each open, so only the latest listener receives the
        // selection.
        CityConfig cityConfig = new CityConfig.Builder()
                .confirTextColor("#DF3532")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .build();
        //设置自定义属性
        cityPickerView.setConfig(cityConfig);
        cityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                // The label is updated right away from the selected beans, formatted through their
                // toString, before any server reply arrives.
                tvArea.setText(String.format("%1$s %2$s %3$s", province, city, district));
                LogUtil.i(String.format("province:%1$s,city:%2$s,district:%3$s", province, city, district));
                // Province, city and district go to the server as three separate edits, each
                // confirmed by its own message handler that updates one cached field.
                UserLogic.editProvince(province);
                UserLogic.editCity(city);
                UserLogic.editDistrict(district);
            }
        });

        //显示
        cityPickerView.showCityPicker();
    }

    /**
     * 编辑性别
     */
    private void editUserSex() {
        UserInfo userInfo = UserContext.getUserInfo();
        // The sex editor is seeded with the cached value; commit() queues the transaction rather
        // than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.flUserEdit, UserEditSexFragment.newInstance(userInfo.sex)).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserSexMsg(EditUserSexMsg msg) {
        if (msg.isSucess()) {
            UserContext.getUserInfo().sex = msg.sex;
            // A value of "0" is shown as 女 (female); every other value, including null, is shown
            // as 男 (male).
            if ("0".equals(msg.sex)) {
                tvSex.setText("女");
            } else {
                tvSex.setText("男");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful UCrop result is handled; the image is read from userHeadFile, the crop
        // destination, not from the returned Uri.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(intent);
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(userHeadFile.getPath());
            albumFile.setMimeType("image/jpeg");
            // Uploads the cropped file as JPEG and shows it at once; onEditUserAvatarMsg later
            // replaces it with the server's head value.
            UserLogic.editUserAvantar(albumFile);
            loadUserAvatar(userHeadFile);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(intent);
        }

    }

    /**
     * 编辑生日
     */
    private void editUserBirthDay() {
        // The starting date is picked in rising priority: 18 years before MAX_BIRTH_DAY, then the
        // cached birthday, then the time already chosen in this visit (kept in the label's tag).
        Long tag = (Long) tvBirthDay.getTag();
        long curTime = DEFAULT_BIRTH_DAY.getTimeInMillis();
        UserInfo userInfo = UserContext.getUserInfo();

        if (!TextUtils.isEmpty(userInfo.birthday)) {
            try {
                // A birthday that does not parse as yyyy-MM-dd is logged and the default start
                // date is kept.
                curTime = new SimpleDateFormat("yyyy-MM-dd").parse(userInfo.birthday).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        if (tag != null) {
            curTime = tag.longValue();
        }

        // Dates can be picked from the epoch (0 ms) up to MAX_BIRTH_DAY; the chosen time is saved
        // in the tag, shown as yyyy-MM-dd and sent in the same form.
        TimeSelector selector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(long time, String formatTime) {
                tvBirthDay.setTag(time);
                tvBirthDay.setText(String.format("%1$tF", time));
                UserLogic.editUserBirthDay(String.format("%1$tF", time));
            }
        }, String.format(DATE_FORMAT, 0L), String.format(DATE_FORMAT, MAX_BIRTH_DAY.getTimeInMillis()), String.format(DATE_FORMAT, curTime));

        // Year, month and day only, so the time part of the bounds does not reach the user.
        selector.setMode(TimeSelector.MODE.YMD);
        selector.setTitle("请选择生日");
        selector.show();

    }

    /**
     * The birthday and the area are shown at once; the cached user info takes them when the server
     * confirms, so the page shows them again when it is next opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserBirthDayMsg(EditUserBirthDayMsg msg) {
        if (msg.isSucess()) {
            UserContext.getUserInfo().birthday = msg.birthday;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserProviceMsg(EditUserProviceMsg msg) {
        if (msg.isSucess()) {
            // Only the province name is cached, so updateView shows it as plain text on the next
            // resume.
            UserContext.getUserInfo().province = msg.province.getName();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserCityMsg(EditUserCityMsg msg) {
        if (msg.isSucess()) {
            UserContext.getUserInfo().city = msg.city.getName();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserDistintMsg(EditUserDistintMsg msg) {
        if (msg.isSucess()) {
            UserContext.getUserInfo().district = msg.district.getName();
        }
    }

    private void editUserIntro() {
        UserInfo userInfo = UserContext.getUserInfo();
        // The intro editor fragment is opened in flUserEdit, seeded with the cached intro.
        getSupportFragmentManager().beginTransaction().replace(R.id.flUserEdit, UserEditIntroFragment.newInstance(userInfo.intro)).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserIntroMsg(EditUserIntroMsg msg) {
        // Only the label is set from the message here; the cached UserInfo intro is not touched in
        // this handler.
        if (msg.isSucess()) {
            tvIntro.setText(msg.intro);
        }
    }

    private void editUserName() {
        UserInfo userInfo = UserContext.getUserInfo();
        // The nickname editor is seeded with username, not explan, even though the label may be
        // showing explan.
        getSupportFragmentManager().beginTransaction().replace(R.id.flUserEdit, UserEditNickNameFragment.newInstance(userInfo.username)).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserNameMsg(EditUserNameMsg msg) {
        // Sets the label only; the cached username is left as it was.
        if (msg.isSucess()) {
            tvNickName.setText(msg.userName);
        }
    }

    /**
     * Upper bound of the birthday selector, taken when the activity is constructed, with its hour,
     * minute, second and millisecond fields set to zero.
     */
    private final Calendar MAX_BIRTH_DAY;

    {
        MAX_BIRTH_DAY = Calendar.getInstance();
        MAX_BIRTH_DAY.set(Calendar.HOUR, 0);
        MAX_BIRTH_DAY.set(Calendar.MINUTE, 0);
        MAX_BIRTH_DAY.set(Calendar.SECOND, 0);
        MAX_BIRTH_DAY.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Instance initializer blocks run in source order, so MAX_BIRTH_DAY is already set when this
     * block copies it; placing this block above that one would read a null field.
     */
    private final Calendar DEFAULT_BIRTH_DAY;

    {
        DEFAULT_BIRTH_DAY = Calendar.getInstance();
        DEFAULT_BIRTH_DAY.setTimeInMillis(MAX_BIRTH_DAY.getTimeInMillis());
        // Same moment as the upper bound, minus 18 years: a maximum in year N gives a default
        // start in year N − 18.
        DEFAULT_BIRTH_DAY.set(Calendar.YEAR, MAX_BIRTH_DAY.get(Calendar.YEAR) - 18);
    }


    /**
     * Passed to takePicture by the avatar click.
     */
    final int REQUEST_ID_USER_AVANTAR = 1;

    private void takePicture(int requestCode) {

        // Dark album theme using the app's primary colours, with a title meaning "choose photo /
        // take photo".
        Widget widget = Widget.newDarkBuilder(this)
                .statusBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .toolBarColor(getResources().getColor(R.color.colorPrimary))
                .navigationBarColor(getResources().getColor(R.color.colorPrimaryDark))
                .title("选择照片/拍照")
                .build();

        // Single-choice picker that also offers the camera; only the first returned file is used.
        Album.image(this) // Image selection.
                .singleChoice()
                .widget(widget)
                .camera(true)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (result != null && result.size() > 0) {
                            AlbumFile album = result.get(0);
                            // crop
                            if (album != null) {

                                UCrop.Options options = new UCrop.Options();
                                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                                options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                                options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
                                options.setToolbarTitle("裁剪头像");
                                // Crops the picked image into userHeadFile at no more than
                                // 400×400; the result returns through onActivityResult with
                                // UCrop.REQUEST_CROP.
                                UCrop.of(Uri.fromFile(new File(album.getPath())), Uri.fromFile(userHeadFile))
                                        .withMaxResultSize(400, 400)
                                        .withOptions(options)
                                        .start(UserInfoActivity.this);

                            }
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        // Cancelling the picker only shows a toast meaning "photo selection
                        // cancelled"; the avatar stays unchanged.
                        showToast("取消选择照片");
                    }
                })
                .start();
    }

    /**
     * A file is shown only if it exists, so a missing crop output leaves the current avatar in
     * place.
     */
    private void loadUserAvatar(@Nullable File imgFile) {
        if (imgFile != null && imgFile.exists()) {
            loadUserAvatar(imgFile.getAbsolutePath());
        }
    }

    /**
     * Shows the album entry's thumbnail path rather than its full image path.
     */
    private void loadUserAvatar(@Nullable AlbumFile albumFile) {
        if (albumFile != null) {
            loadUserAvatar(albumFile.getThumbPath());
        }
    }

    /**
     * Every overload ends here, and UserContext draws the image into the round avatar view.
     */
    private void loadUserAvatar(@Nullable String imgPath) {
        UserContext.loadUserAvatar(this, ivImg, imgPath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserAvatarMsg(EditUserAvantarMsg msg) {
        // On success the toast says the avatar was updated, the cache takes the server's head
        // value and that value is displayed; on failure the server's message is shown.
        if (msg.isSucess()) {
            showToast("头像编辑成功");
            UserContext.getUserInfo().head = msg.head;
            loadUserAvatar(msg.head);
        } else {
            showToast(msg.msg);
        }
    }
}
