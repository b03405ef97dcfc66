/*
 * Holds string and number constants shared across modules, grouped by use: Paths for module path
 * strings, Intents for extra keys and their values, SPKeys for preference keys, cache file names
 * and user-type codes, SpotType and FishingType for category codes and labels, Actions for action
 * strings, and loose location and auth keys. AppData takes its preference keys and file names from
 * here, so changing a key's value makes data saved under the old value unreachable.
 */
package com.pelratra.sports.common.assist;

public class Consts {

    /**
     * Path strings in the /module/<name> form.
     */
    public static final class Paths {
        public static final String FISH_PROVIDER = "/module/fish";
        public static final String HOME_PROVIDER = "/module/home";

    }

    public static final class Intents {
        public static final String key_event_id = "key_event_id";
        public static final String key_event_type = "key_event_type";
        public static final String key_from = "key_from";
        //其他地方进入,从赛事列表进入
        public static final int value_from_event_list = 0;
        //其他地方进入,从未审核列表进入
        public static final int value_from_unapproved_list = 1;
        //其他地方进入,从已审核列表进入
        public static final int value_from_approved_list = 2;
        /**
         * Aliases the preference key, so an intent extra and a saved spot ID share the string
         * key_spot_id.
         */
        public static final String KEY_SPOT_ID = Consts.SPKeys.key_spot_id;
        //用于指定要显示的个人/商家goods id列表
        public static final String KEY_GOODS_DETAILS_DATA = "key_goods_details_data";
        //以下五个主要对应采购订单界面
        public static final String KEY_GOODS_SKU_ID = "key_goods_sku_id";
        public static final String KEY_GOODS_CURRENCY = "key_goods_currency";
        public static final String KEY_GOODS_COUNT = "key_goods_count";
        /**
         * These two values are upper case, unlike the neighbouring extra keys, so senders and
         * receivers should use the constants rather than retyped strings.
         */
        public static final String KEY_GOODS_SPOT_COUNT = "KEY_GOODS_SPOT_COUNT";
        public static final String KEY_GOODS_COMPANYCOUNT = "KEY_GOODS_COMPANYCOUNT";
        //以下两个主要对应查看进度界面/tab界面
        public static final String tabIconId = "tabIconId";
        public static final String tabTitleId = "tabTitleId";

        public static final String UPGRADE_APP_SIZE = "upgrade_app_size";
        public static final String UPGRADE_DOWN_SIZE = "upgrade_down_size";
        public static final String UPGRADE_DOWN_STATUS = "upgrade_down_status";

    }

    public static final class SPKeys {
        /**
         * Fields here without final are not compile-time constants and can be reassigned at
         * runtime, so they cannot serve as switch case labels.
         */
        public static String key_order_code = "key_order_code";
        public static String key_sku_id = "key_sku_id";
        public static String key_add_string = "key_add_string";
        public static String key_add_id = "key_add_id";
        public static int key_fragment_home = 1;
        public static String key_id_checked = "key_id_checked";
        public static String key_goods_id = "key_goods_id";
        public final static String key_token = "key_token";
        public final static String key_user_type = "key_user_type";
        /**
         * User-type codes are digit strings; AppData.saveUserType turns "4" into "2" before
         * storing, and getUserType falls back to "0".
         */
        public final static String user_type_fisher = "1";
        public final static String user_type_anglisher = "2";
        public final static String user_type_proxy = "3";
        public final static String user_type_anglisher_proxy = "4";
        public final static String default_user_type = "0";
        public final static String from_register = "from_register";
        public final static String from_login = "from_login";
        public final static String key_login_time = "key_login_time";
        public final static String key_user_id = "key_user_id";
        public final static String key_user_name = "key_user_name";
        public final static String key_spot_id = "key_spot_id";
        public final static String key_money = "key_money";
        public static String key_user_is_4 = "key_user_is_4";
        //APP数据sp集合名称
        public static final String NAME_APP_DATA = "app_data";
        public static String key_user_jifen = "key_user_jifen";
        public static final String key_point_have = "key_point_have";
        public static String key_user_leve = "key_user_leve";
        public static String key_user_head = "key_user_head";
        public static String key_user_nick_name = "key_user_nick_name";
        public static final String key_go_to_login = "key_go_to_login";
        public static final String key_scan_from = "key_scan_from";

        /**
         * These int codes run from 1 to 4 and are separate from the top-level active and match
         * fields below, where active is 1 and match is 2.
         */
        public static final int key_active = 2;
        public static final int key_match = 3;
        public static final int key_file = 4;
        public static final int key_anglisg = 1;
        public static final String key_object_home_news = "key_object_home_news";
        public static final String key_object_home_weather = "key_object_home_weather";
        public static final String key_object_home_banner = "key_object_home_banner";
        public static final String key_object_active_model = "key_object_active_model";
        public static final String key_object_match_model = "key_object_match_model";
        public static final String key_object_point_tag = "key_object_point_tag";
        public static final String key_object_spot_info = "key_object_spot_info";
        public final static String key_locaton_string = "key_locaton_string";
        public final static String key_login_status = "key_login_status";
        /**
         * AppData saves latitude under the _W key and longitude under the _J key.
         */
        public final static String KEY_LATITUDE_W = "KEY_LATITUDE_W";
        public final static String KEY_LATITUDE_J = "KEY_LATITUDE_J";
        public final static String key_current_fragment = "key_current_fragment";
        public final static String key_current_loc = "key_current_loc";
        public static final String FIRST_INTO_APP = "first_into_app";
        public static final String DEVICE_TOKEN = "device_token";
        public final static String BASE_URL = "base_url";
        /**
         * AppData uses this as a private file name for the serialized list from saveNewsData, not
         * as a preference key.
         */
        public final static String APP_DATA = "data";
        public final static String key_had_show_rule = "key_had_show_rule";
        public static final String KEY_LOCATION_PROVINCE = "key_location_province";
        public static final String KEY_LOCATION_CITY = "key_location_city";
        public static final String USER_INFO = "USER_INFO";
        public static final String key_poi_adcode = "key_poi_adcode";
        public static final String key_poi_lat = "key_poi_lat";
        public static final String key_poi_longit = "key_poi_longit";
        public static final String key_poi_location_string = "key_poi_location_string";
        public static final String key_poi_city = "key_poi_city";
        public static final String key_pass = "key_pass";
        public static String key_commissioner_id = "key_commissioner_id";
        public static final String key_pay_sucess = "key_pay_sucess";
        public static final String key_push_catch_local = "key_push_catch_local";
        /**
         * Same string as key_go_to_login, so both names address one entry.
         */
        public static final String key_login_exp = "key_go_to_login";
        public static int key_event_type_1 = 1;
        /**
         * AppData uses this as a file name for a serialized Entity4CanUse, which
         * getCurrentUserPondList reads back.
         */
        public static String key_current_user_can_use = "key_current_user_can_use";
    }

    public static int active = 1;
    public static int match = 2;


    public interface SpotType {
        /**
         * Numeric spot categories; each NAME_ string below is the display label for the code with
         * the same suffix, such as NAME_LURE for LURE = 2.
         */
        int BLACK = 1;
        int LURE = 2;
        int NEUTRAL = 3;
        int SEA = 4;
        String NAME_BLACK = "黑坑";
        String NAME_LURE = "路亚";
        String NAME_NEUTRAL = "自然水域";
        String NAME_SEA = "海钓";
    }

    public interface FishingType {
        /**
         * Each value equals its field name.
         */
        String donkey = "donkey";
        String normal = "normal";
    }

    public static final class Actions {
        /**
         * Every action string starts with this prefix, e.g. DOWNLOADING_APP becomes
         * "com.dalteren.fishing.actions.DOWNLOADING_APP".
         */
        private static final String prefix = "com.dalteren.fishing.actions.";
        public static final String DOWNLOADING_APP = prefix.concat("DOWNLOADING_APP");
        /**
         * The field is named ON_WX_PAY_RESP but its action string ends in ON_PAY_RESP, so
         * receivers must match the string value.
         */
        public static final String ON_WX_PAY_RESP = prefix.concat("ON_PAY_RESP");
        public static final String REFRESH_UNAPPROVED_LIST = prefix.concat("REFRESH_UNAPPROVED_LIST");
        public static final String REFRESH_APPROVED_LIST = prefix.concat("REFRESH_APPROVED_LIST");
        //刷新渔宝代理首页数据
        public static final String REFRESH_PROXY_HOME = prefix.concat("REFRESH_PROXY_HOME");
    }

    public static String WECHAT_AUTH_STATE = "wechat_auth_yuyue_fishing";

    /**
     * AppData uses this top-level key as the preference key in saveADCode and getADCode.
     */
    public static final String AD_CODE = "AD_CODE";
    /**
     * Location key names; each value is identical to its field name.
     */
    public static final String LOCATION_BROADCAST = "LOCATION_BROADCAST";
    public static final String LOCATION_J = "LOCATION_J";
    public static final String LOCATION_W = "LOCATION_W";
    public static final String LOCATION_PROVINCE = "LOCATION_PROVINCE";
    public static final String LOCATION_CITY = "LOCATION_CITY";
    public static final String LOCATION_DISTRICT = "LOCATION_DISTRICT";
    public static final String LOCATION_TOWN = "LOCATION_TOWN";
}
