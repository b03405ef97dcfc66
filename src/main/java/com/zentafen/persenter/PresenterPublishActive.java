/*
 * Presenter for the publish-event form: it opens date, calendar and time pickers and pushes each
 * picked value to the view, fills the form from a template model, and submits the finished form.
 * Templates are cached through AppData under one key for type "1" and another key for every other
 * type; initContent reads that cache and, on a miss, getModel fetches from
 * Server4FragementPublish, saves the result and, when an RxManager is present, calls initContent
 * again. The three Calendar fields keep the last picked dates, so reopening a date picker starts
 * from the previous choice. One instance is shared through getInstance.
 */
package com.zentafen.persenter;

import android.app.Activity;
import android.view.Gravity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.datepickers.CalendarPickerWindow;
import com.pelratra.sports.common.datepickers.DatePickerWindow;
import com.pelratra.sports.common.datepickers.TimePickerWindow;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.utils.DateFormatUtil;
import com.zentafen.contract.Constract4Publish;
import com.zentafen.data.Entity4EventModel;
import com.zentafen.data.Entity4PublushActive;
import com.zentafen.server.Server4FragementPublish;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PresenterPublishActive extends Constract4Publish.Presenter {


    /**
     * The single shared instance, created by the first getInstance call.
     */
    private static  PresenterPublishActive mInstance;
    /**
     * Start date of the activity; it seeds the start date picker and is updated on each pick.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    /**
     * Registration deadline, seeding and updated by the end date picker.
     */
    private final Calendar EndCalendar = Calendar.getInstance();
    /**
     * Lottery deadline, seeding and updated by the yaohao date picker.
     */
    private final Calendar randomNumCalendar = Calendar.getInstance();
    private Server4FragementPublish mPresenter = new Server4FragementPublish();

    private PresenterPublishActive() {
    }

    /**
     * Checks for null, then checks again while holding the AppManager class lock, so only one
     * instance is built even if two threads arrive together.
     */
    public static PresenterPublishActive getInstance() {
        if(mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new PresenterPublishActive();
                }
            }
        }
        return mInstance;
    }

    public void showStartDatePickerDialog(Activity context) {

        // The picker opens on startCalendar, so a second opening shows the date picked last time.
        DatePickerWindow datePickerWindow = new DatePickerWindow(context, startCalendar);
        datePickerWindow.setTitle("活动时间");
        datePickerWindow.setOnCompleteListener(new DatePickerWindow.OnCompleteListener() {
            @Override
            public void onComplete(Date date) {
                // The calendar is updated before the view call, so the view receives the new date
                // both as a Calendar and as "yyyy-MM-dd HH:mm" text.
                startCalendar.setTime(date);
                mView.setStartTime(startCalendar, DateFormatUtil.INSTANCE.format(date,"yyyy-MM-dd HH:mm"));
            }
        });
        // Anchored to the activity's decor view at the bottom edge, with no offset.
        datePickerWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void showEndDatePickerDialog(Activity context) {

        DatePickerWindow datePickerWindow = new DatePickerWindow(context, EndCalendar);
        datePickerWindow.setTitle("报名截止时间");
        datePickerWindow.setOnCompleteListener(new DatePickerWindow.OnCompleteListener() {
            @Override
            public void onComplete(Date date) {
                // Same flow as the start picker, but it stores into EndCalendar and reports
                // through setEndTime.
                EndCalendar.setTime(date);
                mView.setEndTime(EndCalendar, DateFormatUtil.INSTANCE.format(date,"yyyy-MM-dd HH:mm"));
            }
        });
        datePickerWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void showEndYaoHaoPickerDialog(Activity context) {

        DatePickerWindow datePickerWindow = new DatePickerWindow(context, randomNumCalendar);
        datePickerWindow.setTitle("摇号截止时间");
        datePickerWindow.setOnCompleteListener(new DatePickerWindow.OnCompleteListener() {
            @Override
            public void onComplete(Date date) {
                // Same flow again, storing the lottery deadline and reporting through
                // setYaoHaoTime.
                randomNumCalendar.setTime(date);
                mView.setYaoHaoTime(randomNumCalendar, DateFormatUtil.INSTANCE.format(date,"yyyy-MM-dd HH:mm"));
            }
        });
        datePickerWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void pushActivie(Entity4PublushActive entity4PublushActive) {
        // The subscription is registered with mRxManager; the true argument to ResponseDisposable
        // is used for this submit.
        mRxManager.add( mPresenter.pushActivie(entity4PublushActive)
                .subscribeWith(new ResponseDisposable<Entity4Base>(mContext,true) {
                    @Override
                    protected void onSuccess(Entity4Base entity4Base) {
                        if (entity4Base != null) {
                            // Code 200 counts as success and closes the page; any other code shows
                            // the server's message and keeps the form open.
                            if (entity4Base.getCode() == 200) {
                                ToastUtils.showLong("发布成功");
                                mView.closePage();
                            }else{
                                ToastUtils.showLong(entity4Base.getMessage());
                            }
                        }else {
                            // A null body is only logged, with nothing shown to the user.
                            LogUtils.e("bean is null");
                        }

                    }

                    @Override
                    protected void onFailure(int code, String msg) {

                    }

                }));


    }

    /**
     * pType must be non-null, since it is compared with equals; "1" selects the active template
     * key and any other value selects the match key.
     */
    public void getModel(final String pType) {
        if (mRxManager == null) {
            // Without an RxManager the subscription is not tracked and the saved template is not
            // shown; it only fills the cache for a later initContent.
            mPresenter
                    .getModelByType(pType)
                    .subscribeWith(new ResponseDisposable<Entity4EventModel>(mContext,false) {
                        @Override
                        protected void onSuccess(Entity4EventModel entity4EventModel) {
                            if (entity4EventModel.getCode() == 200) {
                                Entity4PublushActive data = entity4EventModel.getData();
                                if (data != null) {
                                    if(pType.equals("1")){
                                        AppData.getInstance().saveObject(data, "key_object_active_model", mContext);
                                    }else{
                                        AppData.getInstance().saveObject(data, "key_object_match_model", mContext);
                                    }
                                }
                            }
                        }

                        @Override
                        protected void onFailure(int code, String msg) {

                        }
                    });
        }else{
            // With an RxManager the subscription is tracked and, once the template is saved,
            // initContent runs again, finds the cache filled and fills the form.
            mRxManager.add(mPresenter
                    .getModelByType(pType)
                    .subscribeWith(new ResponseDisposable<Entity4EventModel>(mContext,false) {
                        @Override
                        protected void onSuccess(Entity4EventModel entity4EventModel) {
                            if (entity4EventModel.getCode() == 200) {
                                Entity4PublushActive data = entity4EventModel.getData();
                                if (data != null) {
                                    if(pType.equals("1")){
                                        AppData.getInstance().saveObject(data, "key_object_active_model", mContext);
                                    }else{
                                        AppData.getInstance().saveObject(data, "key_object_match_model", mContext);
                                    }
                                    // Called only when data was non-null, so a server reply with
                                    // no template does not trigger another fetch.
                                    initContent(pType);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(int code, String msg) {

                        }
                    }));
        }
    }

    public void initContent(String pType) {
        Serializable entity ;
        if (pType.equals("1")) {
            // Read from the same key getModel writes for this type.
            entity = AppData.getInstance().readObject("key_object_active_model", mContext);
        }else {
            entity = AppData.getInstance().readObject("key_object_match_model", mContext);
        }

        if (entity != null) {
            // The cached object must be an Entity4PublushActive, or this cast throws.
            inputContent((Entity4PublushActive) entity);

        }else{
            // Cache miss: fetch the template, which fills the form afterwards when an RxManager is
            // present.
            getModel(pType);
        }

    }

    public void inputContent(Entity4PublushActive entity) {
        String startTimeStr = entity.getStartTimeStr();
        mView.setStartTimeString(startTimeStr);

        String finishTimeStr = entity.getFinishTimeStr();
        mView.setEndTimeString(finishTimeStr);

        // Concatenating with an empty string turns the value into text, so 30 becomes "30".
        String peopleNumber = ""+entity.getPeopleNumber();
        mView.setPepoperNumber(peopleNumber);

        String money = ""+entity.getMoney();
        mView.setPrice(money);

        int fishNum = entity.getFishNum();
        mView.setfishNum(fishNum);

        String lotTimeStr = entity.getLotTimeStr();
        mView.setLotTime(lotTimeStr);

        String name = entity.getName();
        mView.settitle(name);

        String content = entity.getContent();
        mView.setContent(content);

        String coverImage = entity.getCoverImage();
        mView.setCover(coverImage);

        String posters = entity.getPosters();
        mView.setPosers(posters);

        int playType = entity.getPlayType();
        mView.setPayType(playType);

        mView.setType(entity.getType());

        mView.setrepurchase(entity.getRepurchase());

    }

    /**
     * The calendar picker starts at the current date with an empty title.
     */
    public void showActiveDateSelect(Activity mContext) {
        final CalendarPickerWindow calendarPickerWindow = new CalendarPickerWindow(mContext, "", Calendar.getInstance());
        calendarPickerWindow.setOnCompleteListener(new CalendarPickerWindow.OnCompleteListener() {
            @Override
            public void onComplete(List<String> pList, List<com.haibin.calendarview.Calendar> schemeCalendars) {
                // Each picked date string is logged before the whole list goes to the view.
                for (int i = 0; i < pList.size(); i++) {
                    LogUtils.e("-->" + pList.get(i));
                }
                mView.setStartData(pList);
            }
        });
        calendarPickerWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void showBeginTimeSelect(Activity activity) {

            final TimePickerWindow timePickerWindow = new TimePickerWindow(activity, "请选择时间");
            timePickerWindow.setOnCompleteListener(new TimePickerWindow.OnCompleteListener() {
                @Override
                public void onComplete(int hour, int minute) {
                    LogUtils.e("hour:" + hour + "minute:" + minute);
                    // The "00" pattern pads to two digits, so hour 9 and minute 5 give "09:05".
                    DecimalFormat decimalFormat=new DecimalFormat("00");
                    String h = decimalFormat.format(hour);
                    String m = decimalFormat.format(minute);
                    // This writes the same start time field that inputContent fills from a
                    // template.
                    mView.setStartTimeString(h + ":" + m);
                }
            });
            timePickerWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    public void showEndTimeSelect(Activity mContext2) {
        final TimePickerWindow timePickerWindow = new TimePickerWindow(mContext2, "请选择时间");
        timePickerWindow.setOnCompleteListener(new TimePickerWindow.OnCompleteListener() {
            @Override
            public void onComplete(int hour, int minute) {
                LogUtils.e("hour:" + hour + "minute:" + minute);
                String h;
                // Manual zero padding with the same result as "00" for values under 100: hour 7
                // and minute 30 give "07:30".
                if(hour < 10) {
                    h = "0"+hour;
                }else {
                    h = ""+hour;
                }
                String m;
                if(minute < 10) {
                    m = "0"+minute;
                }else {
                    m = ""+minute;
                }
                // This writes the end time field, the same one inputContent fills from
                // getFinishTimeStr.
                mView.setEndTimeString(h + ":" + m);
            }
        });
        timePickerWindow.showAtLocation(mContext2.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void showYaoHaoTimeSelect(Activity mContext) {
        final TimePickerWindow timePickerWindow = new TimePickerWindow(mContext, "请选择时间");
        timePickerWindow.setOnCompleteListener(new TimePickerWindow.OnCompleteListener() {
            @Override
            public void onComplete(int hour, int minute) {
                LogUtils.e("hour:" + hour + "minute:" + minute);
                String h;
                // Same two-digit padding as the end time picker, so 23:04 stays "23:04".
                if(hour < 10) {
                    h = "0"+hour;
                }else {
                    h = ""+hour;
                }
                String m;
                if(minute < 10) {
                    m = "0"+minute;
                }else {
                    m = ""+minute;
                }
                // The padded "HH:mm" text replaces the lottery time shown in the form.
                mView.setLotTime(h + ":" + m);
            }
        });
        timePickerWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
