/*
 * Builds the JSON body for reporting app events. Callers create one Event_Record per event through
 * initParam, collect the records in a list, and pass that list with the device and client details
 * to initAppEventActionParam. That method wraps everything in an AppEventActionBean and hands it
 * to Gson, so the JSON keys are the Java field names exactly as written, underscores included. No
 * state is shared between calls: each call creates fresh objects and a fresh Gson instance.
 */
package com.sollalix.zhuishushenqi.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AppEventActionBean implements Serializable{
      /**
       * Serialized as a JSON array in list order; a null list leaves the key out, since Gson skips
       * null fields by default.
       */
      private List<Event_Record> event_record;
      /**
       * Not set by either constructor and has no setter, so every bean built here carries "1"
       * under product_line.
       */
      private String product_line = "1";                            // "1"
      private String platform;
      private String client_version;
      private String app_market;
      private String device_imei;
      private String client_longitude;
      private String client_latitude;
      private String network_type;

    /**
     * Leaves every field but product_line null.
     */
    public AppEventActionBean(){}
    /**
     * Copies each argument into its field as given, without null checks; product_line keeps its
     * default.
     */
    public AppEventActionBean(List<Event_Record> event_record , String platform , String client_version ,
                              String app_market , String device_imei , String client_longitude , String client_latitude , String network_type){
        this.event_record = event_record;
        this.platform = platform;
        this.client_version = client_version;
        this.app_market = app_market;
        this.device_imei = device_imei;
        this.client_longitude = client_longitude;
        this.client_latitude = client_latitude;
        this.network_type = network_type;
    }


    /**
     * 将事件列表与设备信息序列化为 JSON
     *
     * @param event_record 列表中每一项是下面Event_Record的初始化，可重复添加
     * @return JSON 字符串
     */
    public static String initAppEventActionParam(List<Event_Record> event_record , String platform ,String client_version ,
                                         String app_market ,String device_imei , String client_longitude , String client_latitude ,String network_type){
        // Builds a throwaway bean only to serialize it; the caller never sees the object.
        AppEventActionBean appEventActionBean = new AppEventActionBean(event_record,platform,client_version,app_market,device_imei,client_longitude,client_latitude,network_type);
        // Null fields, including unused param slots, are dropped from the output. Example: a
        // single record from initParam("u1", "e1", "t1", "f", null, ..., null), with platform
        // "android" and the other device values null, yields
        // {"event_record":[{"user_id":"u1","event_id":"e1","log_time":"t1","fun_type":"f"}],"product_line":"1","platform":"android"}.
        return new Gson().toJson(appEventActionBean);
    }


    /**
     * 创建一条事件记录
     */
    public static Event_Record initParam(String user_id, String event_id,String log_time,String fun_type,String pos_id,String param1,
                                          String param2,String param3,String param4,String param5,String param6,String param7,String param8){
        // Thin factory over the thirteen-argument Event_Record constructor; pass null for any
        // pos_id or param slot the event does not use.
        return new Event_Record(user_id,event_id,log_time,fun_type,pos_id,param1,param2,param3,param4,param5,param6,param7,param8);
    }




    /**
     * Static nested, so records can be created and serialized without an enclosing
     * AppEventActionBean; each record becomes one object inside event_record.
     */
    public static class Event_Record implements Serializable{
        private String user_id;
        private String event_id;
        private String log_time;
        private String fun_type;
        private String pos_id;
        private String param1;
        private String param2;
        private String param3;
        private String param4;
        private String param5;
        private String param6;
        private String param7;
        private String param8;

        /**
         * Empty record for use with the setters below.
         */
        public Event_Record(){}
        /**
         * user_id, event_id, log_time and fun_type are assigned directly; the other nine arguments
         * each pass through a null check.
         */
        public Event_Record(String user_id , String event_id , String log_time , String fun_type , String pos_id , String param1 ,
                            String param2 , String param3 , String param4 , String param5 , String param6 , String param7 ,
                            String param8){

            this.user_id = user_id;
            this.event_id = event_id;
            this.log_time = log_time;
            this.fun_type = fun_type;
            // Assigned only when non-null; a null argument leaves the field at its default null,
            // so that slot is omitted from the JSON.
            if (pos_id != null ){
                this.pos_id = pos_id;
            }
            if (param1 != null){
                this.param1 = param1;
            }
            if (param2 != null){
                this.param2 = param2;
            }
            if (param3 != null){
                this.param3 = param3;
            }
            if (param4 != null){
                this.param4 = param4;
            }
            if (param5 != null){
                this.param5 = param5;
            }
            if (param6 != null){
                this.param6 = param6;
            }
            if (param7 != null){
                this.param7 = param7;
            }
            if (param8 != null){
                this.param8 = param8;
            }

        }

        public String getEvent_id() {
            return event_id;
        }

        public String getFun_type() {
            return fun_type;
        }

        public String getLog_time() {
            return log_time;
        }

        public String getParam1() {
            return param1;
        }

        public String getParam2() {
            return param2;
        }

        public String getParam3() {
            return param3;
        }

        public String getParam4() {
            return param4;
        }

        public String getParam5() {
            return param5;
        }

        public String getParam6() {
            return param6;
        }

        public String getParam7() {
            return param7;
        }

        public String getParam8() {
            return param8;
        }

        public String getPos_id() {
            return pos_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public void setFun_type(String fun_type) {
            this.fun_type = fun_type;
        }

        public void setLog_time(String log_time) {
            this.log_time = log_time;
        }

        public void setParam1(String param1) {
            this.param1 = param1;
        }

        public void setParam2(String param2) {
            this.param2 = param2;
        }

        public void setParam3(String param3) {
            this.param3 = param3;
        }

        public void setParam4(String param4) {
            this.param4 = param4;
        }

        public void setParam5(String param5) {
            this.param5 = param5;
        }

        public void setParam6(String param6) {
            this.param6 = param6;
        }

        public void setParam7(String param7) {
            this.param7 = param7;
        }

        public void setParam8(String param8) {
            this.param8 = param8;
        }

        public void setPos_id(String pos_id) {
            this.pos_id = pos_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        @Override
        public String toString() {
            // Debug text covering user_id through param6; param7 and param8 are not included.
            return "Event_Record{" +
                    "user_id='" + user_id + '\'' +
                    ", event_id='" + event_id + '\'' +
                    ", log_time='" + log_time + '\'' +
                    ", fun_type='" + fun_type + '\'' +
                    ", pos_id='" + pos_id + '\'' +
                    ", param1='" + param1 + '\'' +
                    ", param2='" + param2 + '\'' +
                    ", param3='" + param3 + '\'' +
                    ", param4='" + param4 + '\'' +
                    ", param5='" + param5 + '\'' +
                    ", param6='" + param6 + '\'' +
                    '}';
        }
    }
}
