// Stand-in for the log shuttle com.skplanet.pdp.sentinel.shuttle.GifticonLogSentinelShuttle (the Sentinel log schema
// generated for this app by its log service, not a public package). It keeps the header fields and the last event body
// set, and renders them as JSON: the body's page and action (its name split at "__") and its arguments in order.
package com.skplanet.pdp.sentinel.shuttle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GifticonLogSentinelShuttle {

    private final Map<String, String> header = new LinkedHashMap<String, String>();
    private String body = null;
    private Object[] bodyArgs = new Object[0];

    public GifticonLogSentinelShuttle device_id(String value) { header.put("device_id", value); return this; }
    public GifticonLogSentinelShuttle poc(String value) { header.put("poc", value); return this; }
    public GifticonLogSentinelShuttle session_id(String value) { header.put("session_id", value); return this; }
    public GifticonLogSentinelShuttle log_source(String value) { header.put("log_source", value); return this; }
    public GifticonLogSentinelShuttle mbr_id(String value) { header.put("mbr_id", value); return this; }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> field : header.entrySet()) {
                json.put(field.getKey(), field.getValue());
            }
            if (body != null) {
                int split = body.indexOf("__");
                json.put("page_id", body.substring(0, split));
                json.put("action_id", body.substring(split + 2));
                JSONArray args = new JSONArray();
                for (Object arg : bodyArgs) {
                    args.put(arg == null ? JSONObject.NULL : arg);
                }
                json.put("body", args);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private GifticonLogSentinelShuttle body(String name, Object... args) {
        body = name;
        bodyArgs = args;
        return this;
    }

    public GifticonLogSentinelShuttle setBodyOf_brandshop__tab_tap_giftbox() { return body("brandshop__tab_tap_giftbox"); }
    public GifticonLogSentinelShuttle setBodyOf_brandshop__tab_tap_main() { return body("brandshop__tab_tap_main"); }
    public GifticonLogSentinelShuttle setBodyOf_brandshop__tab_tap_themeshop() { return body("brandshop__tab_tap_themeshop"); }
    public GifticonLogSentinelShuttle setBodyOf_brandshop__top_tap_searchbtn() { return body("brandshop__top_tap_searchbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_buyforme__top_tap_backbtn() { return body("buyforme__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_buyforme__top_tap_closebtn() { return body("buyforme__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_certi_apppwd__() { return body("certi_apppwd__"); }
    public GifticonLogSentinelShuttle setBodyOf_certi_apppwd__apppwd_tap_previousbtn() { return body("certi_apppwd__apppwd_tap_previousbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_default__top_tap_backbtn() { return body("changecard_default__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_default__top_tap_completebtn(String a0, String a1) { return body("changecard_default__top_tap_completebtn", a0, a1); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my__top_tap_backbtn() { return body("changecard_my__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my__top_tap_completebtn(String a0, String a1) { return body("changecard_my__top_tap_completebtn", a0, a1); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_cancelmaking_p__() { return body("changecard_my_newcard_cancelmaking_p__"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_cancelmaking_p__bottom_tap_cancelbtn() { return body("changecard_my_newcard_cancelmaking_p__bottom_tap_cancelbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_cancelmaking_p__bottom_tap_confirmbtn() { return body("changecard_my_newcard_cancelmaking_p__bottom_tap_confirmbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_chageimage_p__() { return body("changecard_my_newcard_chageimage_p__"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_chageimage_p__bottom_tap_cancelbtn() { return body("changecard_my_newcard_chageimage_p__bottom_tap_cancelbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_chageimage_p__bottom_tap_confirmbtn() { return body("changecard_my_newcard_chageimage_p__bottom_tap_confirmbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_chageimage_p__checkbox_tap_camera() { return body("changecard_my_newcard_chageimage_p__checkbox_tap_camera"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_chageimage_p__checkbox_tap_gallery() { return body("changecard_my_newcard_chageimage_p__checkbox_tap_gallery"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_editimage__() { return body("changecard_my_newcard_editimage__"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_editimage__bottom_tap_completebtn() { return body("changecard_my_newcard_editimage__bottom_tap_completebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_editimage__imagearea_tap_frametab() { return body("changecard_my_newcard_editimage__imagearea_tap_frametab"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_editimage__imagearea_tap_image() { return body("changecard_my_newcard_editimage__imagearea_tap_image"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_my_newcard_editimage__top_tap_backbtn() { return body("changecard_my_newcard_editimage__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_shared__top_tap_backbtn() { return body("changecard_shared__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_changecard_shared__top_tap_completebtn(String a0, String a1) { return body("changecard_shared__top_tap_completebtn", a0, a1); }
    public GifticonLogSentinelShuttle setBodyOf_floatingpushpop__(String a0) { return body("floatingpushpop__", a0); }
    public GifticonLogSentinelShuttle setBodyOf_floatingpushpop__pushpop_longpress_activatedelete() { return body("floatingpushpop__pushpop_longpress_activatedelete"); }
    public GifticonLogSentinelShuttle setBodyOf_floatingpushpop__pushpop_tap_confirmbtn() { return body("floatingpushpop__pushpop_tap_confirmbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_floatingpushpop__pushpop_tap_deletebtn() { return body("floatingpushpop__pushpop_tap_deletebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_floatingpushpop__pushpopdeletearea_release_delete() { return body("floatingpushpop__pushpopdeletearea_release_delete"); }
    public GifticonLogSentinelShuttle setBodyOf_giftbox_receivedbox__tab_tap_brandshop() { return body("giftbox_receivedbox__tab_tap_brandshop"); }
    public GifticonLogSentinelShuttle setBodyOf_giftbox_receivedbox__tab_tap_main() { return body("giftbox_receivedbox__tab_tap_main"); }
    public GifticonLogSentinelShuttle setBodyOf_giftbox_receivedbox__tab_tap_themeshop() { return body("giftbox_receivedbox__tab_tap_themeshop"); }
    public GifticonLogSentinelShuttle setBodyOf_giftbox_receivedbox__top_tap_searchbtn() { return body("giftbox_receivedbox__top_tap_searchbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main__() { return body("main__"); }
    public GifticonLogSentinelShuttle setBodyOf_main__applycard_tap_applycardbanner() { return body("main__applycard_tap_applycardbanner"); }
    public GifticonLogSentinelShuttle setBodyOf_main__emotionalproduct_tap_product(String a0, String a1, String a2, Long a3) { return body("main__emotionalproduct_tap_product", a0, a1, a2, a3); }
    public GifticonLogSentinelShuttle setBodyOf_main__eventbanner_tap_bottombanner(String a0, Long a1) { return body("main__eventbanner_tap_bottombanner", a0, a1); }
    public GifticonLogSentinelShuttle setBodyOf_main__eventbanner_tap_topbanner(String a0) { return body("main__eventbanner_tap_topbanner", a0); }
    public GifticonLogSentinelShuttle setBodyOf_main__freecon_tap_product(String a0, String a1, Long a2) { return body("main__freecon_tap_product", a0, a1, a2); }
    public GifticonLogSentinelShuttle setBodyOf_main__freecontab_tap_category(String a0) { return body("main__freecontab_tap_category", a0); }
    public GifticonLogSentinelShuttle setBodyOf_main__freecontab_tap_morebtn() { return body("main__freecontab_tap_morebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main__maincategorysuggest_tap_morebtn(String a0, Long a1) { return body("main__maincategorysuggest_tap_morebtn", a0, a1); }
    public GifticonLogSentinelShuttle setBodyOf_main__maincategorysuggest_tap_product(String a0, String a1, Long a2) { return body("main__maincategorysuggest_tap_product", a0, a1, a2); }
    public GifticonLogSentinelShuttle setBodyOf_main__mainoccasioncategory_tap_occasion(String a0) { return body("main__mainoccasioncategory_tap_occasion", a0); }
    public GifticonLogSentinelShuttle setBodyOf_main__maintheme_swipe_theme(String a0) { return body("main__maintheme_swipe_theme", a0); }
    public GifticonLogSentinelShuttle setBodyOf_main__maintheme_tap_morebtn(String a0) { return body("main__maintheme_tap_morebtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_main__maintheme_tap_nextbtn(String a0) { return body("main__maintheme_tap_nextbtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_main__maintheme_tap_previousbtn(String a0) { return body("main__maintheme_tap_previousbtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_main__maintheme_tap_product(String a0, String a1, long a2) { return body("main__maintheme_tap_product", a0, a1, a2); }
    public GifticonLogSentinelShuttle setBodyOf_main__maintheme_tap_theme(String a0) { return body("main__maintheme_tap_theme", a0); }
    public GifticonLogSentinelShuttle setBodyOf_main__subcategorysuggest_tap_morebtn(String a0, Long a1) { return body("main__subcategorysuggest_tap_morebtn", a0, a1); }
    public GifticonLogSentinelShuttle setBodyOf_main__tab_tap_brandshop() { return body("main__tab_tap_brandshop"); }
    public GifticonLogSentinelShuttle setBodyOf_main__tab_tap_giftbox() { return body("main__tab_tap_giftbox"); }
    public GifticonLogSentinelShuttle setBodyOf_main__tab_tap_themeshop() { return body("main__tab_tap_themeshop"); }
    public GifticonLogSentinelShuttle setBodyOf_main__top_tap_menubtn() { return body("main__top_tap_menubtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main__top_tap_searchbtn() { return body("main__top_tap_searchbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_applyingcard__top_tap_backbtn() { return body("main_applyingcard__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_applyingcard__top_tap_homebtn() { return body("main_applyingcard__top_tap_homebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_applyingcard_apply__top_tap_backbtn() { return body("main_applyingcard_apply__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_categoryproductlist__top_tap_backbtn() { return body("main_categoryproductlist__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_categoryproductlist__top_tap_homebtn() { return body("main_categoryproductlist__top_tap_homebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_event__top_tap_backbtn() { return body("main_event__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_event__top_tap_homebtn() { return body("main_event__top_tap_homebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_freecon__top_tap_backbtn() { return body("main_freecon__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_freecon__top_tap_homebtn() { return body("main_freecon__top_tap_homebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_occasion__top_tap_backbtn() { return body("main_occasion__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_main_occasion__top_tap_homebtn() { return body("main_occasion__top_tap_homebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_menu__() { return body("menu__"); }
    public GifticonLogSentinelShuttle setBodyOf_menu__menu_tap_coupon() { return body("menu__menu_tap_coupon"); }
    public GifticonLogSentinelShuttle setBodyOf_menu__menu_tap_event() { return body("menu__menu_tap_event"); }
    public GifticonLogSentinelShuttle setBodyOf_menu__menu_tap_facebooklink() { return body("menu__menu_tap_facebooklink"); }
    public GifticonLogSentinelShuttle setBodyOf_menu__menu_tap_lucky() { return body("menu__menu_tap_lucky"); }
    public GifticonLogSentinelShuttle setBodyOf_menu__menu_tap_noti() { return body("menu__menu_tap_noti"); }
    public GifticonLogSentinelShuttle setBodyOf_menu__menu_tap_refillbtn() { return body("menu__menu_tap_refillbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_menu__menu_tap_schedule() { return body("menu__menu_tap_schedule"); }
    public GifticonLogSentinelShuttle setBodyOf_menu_before_certi__() { return body("menu_before_certi__"); }
    public GifticonLogSentinelShuttle setBodyOf_menu_before_certi__certi_tap_certibtn() { return body("menu_before_certi__certi_tap_certibtn"); }
    public GifticonLogSentinelShuttle setBodyOf_popup_gifticon_noti_confirm__() { return body("popup_gifticon_noti_confirm__"); }
    public GifticonLogSentinelShuttle setBodyOf_popup_gifticon_noti_confirm__popupbtns_yesbtn() { return body("popup_gifticon_noti_confirm__popupbtns_yesbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_bundle__overlaybtns_tap_nagbtn(String a0) { return body("productdetail_bundle__overlaybtns_tap_nagbtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_bundle__overlaybtns_tap_nagcacao(String a0) { return body("productdetail_bundle__overlaybtns_tap_nagcacao", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_bundle__overlaybtns_tap_nagfacebook(String a0) { return body("productdetail_bundle__overlaybtns_tap_nagfacebook", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_bundle__overlaybtns_tap_nagline(String a0) { return body("productdetail_bundle__overlaybtns_tap_nagline", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_bundle__overlaybtns_tap_purchasebtn(String a0) { return body("productdetail_bundle__overlaybtns_tap_purchasebtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_charity__overlaybtns_tap_nagbtn(String a0) { return body("productdetail_charity__overlaybtns_tap_nagbtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_charity__overlaybtns_tap_nagcacao(String a0) { return body("productdetail_charity__overlaybtns_tap_nagcacao", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_charity__overlaybtns_tap_nagfacebook(String a0) { return body("productdetail_charity__overlaybtns_tap_nagfacebook", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_charity__overlaybtns_tap_nagline(String a0) { return body("productdetail_charity__overlaybtns_tap_nagline", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_charity__overlaybtns_tap_purchasebtn(String a0) { return body("productdetail_charity__overlaybtns_tap_purchasebtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_delivery__overlaybtns_tap_nagbtn(String a0) { return body("productdetail_delivery__overlaybtns_tap_nagbtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_delivery__overlaybtns_tap_nagcacao(String a0) { return body("productdetail_delivery__overlaybtns_tap_nagcacao", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_delivery__overlaybtns_tap_nagfacebook(String a0) { return body("productdetail_delivery__overlaybtns_tap_nagfacebook", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_delivery__overlaybtns_tap_nagline(String a0) { return body("productdetail_delivery__overlaybtns_tap_nagline", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_delivery__overlaybtns_tap_purchasebtn(String a0) { return body("productdetail_delivery__overlaybtns_tap_purchasebtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_online__overlaybtns_tap_nagbtn(String a0) { return body("productdetail_online__overlaybtns_tap_nagbtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_online__overlaybtns_tap_nagcacao(String a0) { return body("productdetail_online__overlaybtns_tap_nagcacao", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_online__overlaybtns_tap_nagfacebook(String a0) { return body("productdetail_online__overlaybtns_tap_nagfacebook", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_online__overlaybtns_tap_nagline(String a0) { return body("productdetail_online__overlaybtns_tap_nagline", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_online__overlaybtns_tap_purchasebtn(String a0) { return body("productdetail_online__overlaybtns_tap_purchasebtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_onlinestore__overlaybtns_tap_nagbtn(String a0) { return body("productdetail_onlinestore__overlaybtns_tap_nagbtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_onlinestore__overlaybtns_tap_nagcacao(String a0) { return body("productdetail_onlinestore__overlaybtns_tap_nagcacao", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_onlinestore__overlaybtns_tap_nagfacebook(String a0) { return body("productdetail_onlinestore__overlaybtns_tap_nagfacebook", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_onlinestore__overlaybtns_tap_nagline(String a0) { return body("productdetail_onlinestore__overlaybtns_tap_nagline", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_onlinestore__overlaybtns_tap_purchasebtn(String a0) { return body("productdetail_onlinestore__overlaybtns_tap_purchasebtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_store__overlaybtns_tap_nagbtn(String a0) { return body("productdetail_store__overlaybtns_tap_nagbtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_store__overlaybtns_tap_nagcacao(String a0) { return body("productdetail_store__overlaybtns_tap_nagcacao", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_store__overlaybtns_tap_nagfacebook(String a0) { return body("productdetail_store__overlaybtns_tap_nagfacebook", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_store__overlaybtns_tap_nagline(String a0) { return body("productdetail_store__overlaybtns_tap_nagline", a0); }
    public GifticonLogSentinelShuttle setBodyOf_productdetail_store__overlaybtns_tap_purchasebtn(String a0) { return body("productdetail_store__overlaybtns_tap_purchasebtn", a0); }
    public GifticonLogSentinelShuttle setBodyOf_purchase__top_tap_backbtn() { return body("purchase__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase__top_tap_homebtn() { return body("purchase__top_tap_homebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_delivery__top_tap_backbtn() { return body("purchase_delivery__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_delivery__top_tap_homebtn() { return body("purchase_delivery__top_tap_homebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_finish_fb__top_tap_closebtn() { return body("purchase_finish_fb__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_finish_kakao__top_tap_closebtn() { return body("purchase_finish_kakao__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_finish_line__top_tap_closebtn() { return body("purchase_finish_line__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_finish_mms__top_tap_closebtn() { return body("purchase_finish_mms__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_freecon__top_tap_backbtn() { return body("purchase_freecon__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_freecon__top_tap_homebtn() { return body("purchase_freecon__top_tap_homebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_freecon_finish_fb__top_tap_closebtn() { return body("purchase_freecon_finish_fb__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_freecon_finish_kakao__top_tap_closebtn() { return body("purchase_freecon_finish_kakao__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_freecon_finish_line__top_tap_closebtn() { return body("purchase_freecon_finish_line__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_freecon_finish_mms__top_tap_closebtn() { return body("purchase_freecon_finish_mms__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_purchase_reserve_finish_mms__top_tap_closebtn() { return body("purchase_reserve_finish_mms__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_deliverygift__top_tap_backbtn() { return body("received_deliverygift__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_deliverygift__top_tap_sharebtn() { return body("received_deliverygift__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_deliverygift_expired__top_tap_backbtn() { return body("received_deliverygift_expired__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_deliverygift_expired__top_tap_sharebtn() { return body("received_deliverygift_expired__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_deliverygift_unavailable__top_tap_backbtn() { return body("received_deliverygift_unavailable__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_deliverygift_unavailable__top_tap_sharebtn() { return body("received_deliverygift_unavailable__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_deliverygift_used__top_tap_backbtn() { return body("received_deliverygift_used__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_deliverygift_used__top_tap_sharebtn() { return body("received_deliverygift_used__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_donationgift__top_tap_backbtn() { return body("received_donationgift__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_donationgift__top_tap_sharebtn() { return body("received_donationgift__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_freecon__top_tap_backbtn() { return body("received_freecon__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_freecon__top_tap_sharebtn() { return body("received_freecon__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_freecon_expired__top_tap_backbtn() { return body("received_freecon_expired__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_freecon_expired__top_tap_sharebtn() { return body("received_freecon_expired__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_freecon_unavailable__top_tap_backbtn() { return body("received_freecon_unavailable__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_freecon_unavailable__top_tap_sharebtn() { return body("received_freecon_unavailable__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_freecon_used__top_tap_backbtn() { return body("received_freecon_used__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_freecon_used__top_tap_sharebtn() { return body("received_freecon_used__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_online_storegift__top_tap_backbtn() { return body("received_online_storegift__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_online_storegift__top_tap_sharebtn() { return body("received_online_storegift__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_online_storegift_expired__top_tap_backbtn() { return body("received_online_storegift_expired__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_online_storegift_expired__top_tap_sharebtn() { return body("received_online_storegift_expired__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_online_storegift_unavailable__top_tap_backbtn() { return body("received_online_storegift_unavailable__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_online_storegift_unavailable__top_tap_sharebtn() { return body("received_online_storegift_unavailable__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_online_storegift_used__top_tap_backbtn() { return body("received_online_storegift_used__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_online_storegift_used__top_tap_sharebtn() { return body("received_online_storegift_used__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_onlinegift__top_tap_backbtn() { return body("received_onlinegift__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_onlinegift__top_tap_sharebtn() { return body("received_onlinegift__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_onlinegift_expired__top_tap_backbtn() { return body("received_onlinegift_expired__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_onlinegift_expired__top_tap_sharebtn() { return body("received_onlinegift_expired__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_onlinegift_unavailable__top_tap_backbtn() { return body("received_onlinegift_unavailable__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_onlinegift_unavailable__top_tap_sharebtn() { return body("received_onlinegift_unavailable__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_onlinegift_used__top_tap_backbtn() { return body("received_onlinegift_used__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_onlinegift_used__top_tap_sharebtn() { return body("received_onlinegift_used__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_storegift__top_tap_backbtn() { return body("received_storegift__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_storegift__top_tap_sharebtn() { return body("received_storegift__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_storegift_expired__top_tap_backbtn() { return body("received_storegift_expired__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_storegift_expired__top_tap_sharebtn() { return body("received_storegift_expired__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_storegift_token__top_tap_backbtn() { return body("received_storegift_token__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_storegift_token__top_tap_sharebtn() { return body("received_storegift_token__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_storegift_unavailable__top_tap_backbtn() { return body("received_storegift_unavailable__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_storegift_unavailable__top_tap_sharebtn() { return body("received_storegift_unavailable__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_storegift_used__top_tap_backbtn() { return body("received_storegift_used__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_received_storegift_used__top_tap_sharebtn() { return body("received_storegift_used__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_reservedgift_cancelgift__top_tap_backbtn() { return body("reservedgift_cancelgift__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_reservedgift_cancelgift__top_tap_sharebtn() { return body("reservedgift_cancelgift__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_reservedgift_failgift1__top_tap_backbtn() { return body("reservedgift_failgift1__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_reservedgift_failgift1__top_tap_sharebtn() { return body("reservedgift_failgift1__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_reservedgift_failgift2__top_tap_backbtn() { return body("reservedgift_failgift2__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_reservedgift_failgift2__top_tap_sharebtn() { return body("reservedgift_failgift2__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_reservedgift_inggift__top_tap_backbtn() { return body("reservedgift_inggift__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_reservedgift_inggift__top_tap_sharebtn() { return body("reservedgift_inggift__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_reservedgift_sendgift__top_tap_backbtn() { return body("reservedgift_sendgift__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_reservedgift_sendgift__top_tap_sharebtn() { return body("reservedgift_sendgift__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift__top_tap_backbtn() { return body("sendgift__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift__top_tap_sharebtn() { return body("sendgift__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_canceled__top_tap_backbtn() { return body("sendgift_canceled__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_canceled__top_tap_sharebtn() { return body("sendgift_canceled__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_expired__top_tap_backbtn() { return body("sendgift_expired__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_expired__top_tap_sharebtn() { return body("sendgift_expired__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_freecon__top_tap_backbtn() { return body("sendgift_freecon__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_freecon__top_tap_sharebtn() { return body("sendgift_freecon__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_freecon_canceled__top_tap_backbtn() { return body("sendgift_freecon_canceled__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_freecon_canceled__top_tap_sharebtn() { return body("sendgift_freecon_canceled__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_freecon_expired__top_tap_backbtn() { return body("sendgift_freecon_expired__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_freecon_expired__top_tap_sharebtn() { return body("sendgift_freecon_expired__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_freecon_used__top_tap_backbtn() { return body("sendgift_freecon_used__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_freecon_used__top_tap_sharebtn() { return body("sendgift_freecon_used__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_partialcanceled__top_tap_backbtn() { return body("sendgift_partialcanceled__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_partialcanceled__top_tap_sharebtn() { return body("sendgift_partialcanceled__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_sendfail__top_tap_backbtn() { return body("sendgift_sendfail__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_sendfail__top_tap_sharebtn() { return body("sendgift_sendfail__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_sns__top_tap_backbtn() { return body("sendgift_sns__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sendgift_sns__top_tap_sharebtn() { return body("sendgift_sns__top_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_settings_login__() { return body("settings_login__"); }
    public GifticonLogSentinelShuttle setBodyOf_settings_login__noti_tap_event_noti(String a0) { return body("settings_login__noti_tap_event_noti", a0); }
    public GifticonLogSentinelShuttle setBodyOf_settings_login__noti_tap_gifticon_noti(String a0) { return body("settings_login__noti_tap_gifticon_noti", a0); }
    public GifticonLogSentinelShuttle setBodyOf_settings_login__noti_tap_schedule_noti(String a0) { return body("settings_login__noti_tap_schedule_noti", a0); }
    public GifticonLogSentinelShuttle setBodyOf_settings_login__personalinfo_tap_okcashbag(String a0) { return body("settings_login__personalinfo_tap_okcashbag", a0); }
    public GifticonLogSentinelShuttle setBodyOf_settings_login__personalinfo_tap_quit() { return body("settings_login__personalinfo_tap_quit"); }
    public GifticonLogSentinelShuttle setBodyOf_settings_login__personalinfo_tap_withdraw() { return body("settings_login__personalinfo_tap_withdraw"); }
    public GifticonLogSentinelShuttle setBodyOf_sharethis_freecon__bottom_tap_sharebtn() { return body("sharethis_freecon__bottom_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sharethis_freecon__top_tap_closebtn() { return body("sharethis_freecon__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sharethis_gift__bottom_tap_sharebtn() { return body("sharethis_gift__bottom_tap_sharebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_sharethis_gift__top_tap_closebtn() { return body("sharethis_gift__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_splash__() { return body("splash__"); }
    public GifticonLogSentinelShuttle setBodyOf_themeshop__() { return body("themeshop__"); }
    public GifticonLogSentinelShuttle setBodyOf_themeshop__tab_tap_brandshop() { return body("themeshop__tab_tap_brandshop"); }
    public GifticonLogSentinelShuttle setBodyOf_themeshop__tab_tap_giftbox() { return body("themeshop__tab_tap_giftbox"); }
    public GifticonLogSentinelShuttle setBodyOf_themeshop__tab_tap_main() { return body("themeshop__tab_tap_main"); }
    public GifticonLogSentinelShuttle setBodyOf_themeshop__top_tap_menubtn() { return body("themeshop__top_tap_menubtn"); }
    public GifticonLogSentinelShuttle setBodyOf_themeshop__top_tap_searchbtn() { return body("themeshop__top_tap_searchbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_themeshop_themedetail__top_tap_backbtn() { return body("themeshop_themedetail__top_tap_backbtn"); }
    public GifticonLogSentinelShuttle setBodyOf_themeshop_themedetail__top_tap_homebtn() { return body("themeshop_themedetail__top_tap_homebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_trpush_p__(String a0) { return body("trpush_p__", a0); }
    public GifticonLogSentinelShuttle setBodyOf_trpush_p__banner_tap_eventbanner() { return body("trpush_p__banner_tap_eventbanner"); }
    public GifticonLogSentinelShuttle setBodyOf_trpush_p__top_tap_closebtn() { return body("trpush_p__top_tap_closebtn"); }
    public GifticonLogSentinelShuttle setBodyOf_walkthrough1__() { return body("walkthrough1__"); }
    public GifticonLogSentinelShuttle setBodyOf_walkthrough1__walkthrough_tap_skip() { return body("walkthrough1__walkthrough_tap_skip"); }
    public GifticonLogSentinelShuttle setBodyOf_walkthrough2__() { return body("walkthrough2__"); }
    public GifticonLogSentinelShuttle setBodyOf_walkthrough2__walkthrough_tap_skip() { return body("walkthrough2__walkthrough_tap_skip"); }
    public GifticonLogSentinelShuttle setBodyOf_walkthrough3__() { return body("walkthrough3__"); }
    public GifticonLogSentinelShuttle setBodyOf_walkthrough3__walkthrough_tap_start() { return body("walkthrough3__walkthrough_tap_start"); }
}
