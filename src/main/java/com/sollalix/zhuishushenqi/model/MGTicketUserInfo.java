/*
 * Holds a response made of a result string, a message, an operate time and a data block, and
 * builds an Account from such a data block. getAccountByMGResultJson copies the token into a new
 * Account and starts a User from the avatar and unionId. It then parses the nested resultJson
 * string to fill nickname, gender and lv from its user object. The user is attached to the account
 * only when that nested user JSON is present and non-empty. The remaining members are plain
 * getters and setters.
 */
package com.sollalix.zhuishushenqi.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MGTicketUserInfo
{
    private DataBean data;
    private String msg;
    private long operateTime;
    private String result;

    /**
     * The account is created before any parsing, so on a JSONException the exception is printed
     * and swallowed and the account is still returned with its token set.
     */
    public static Account getAccountByMGResultJson(DataBean bean)
    {
        Account account = null;
        try
        {
            account = new Account();
            account.setToken(bean.getToken());
            User user = new User();
            user.setAvatar(bean.getAvatar());
            user.setId(bean.getUnionId());
            String resultJson = bean.getResultJson();
            // When resultJson is null or empty, parsing is skipped and setUser is never called, so
            // the account carries only its token.
            if (!TextUtils.isEmpty(resultJson))
            {
                JSONObject resultObject = new JSONObject(resultJson);
                if (resultObject.has("user"))
                {
                    // The user value is read with getString and then parsed again into its own
                    // JSONObject, so it can be a nested object or a string holding JSON.
                    String userJson = resultObject.getString("user");
                    if (!TextUtils.isEmpty(userJson))
                    {
                        JSONObject userObject = new JSONObject(userJson);
                        // Each key is optional, and a missing key leaves that User field unset.
                        // getInt on lv throws JSONException when the value is neither a number nor
                        // a numeric string, and that ends parsing before setUser runs.
                        if (userObject.has("nickname"))
                            user.setNickname(userObject.getString("nickname"));
                        if (userObject.has("gender"))
                            user.setGender(userObject.getString("gender"));
                        if (userObject.has("lv"))
                            user.setLv(userObject.getInt("lv"));
                        account.setUser(user);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return account;
    }

    public DataBean getData()
    {
        return this.data;
    }

    public String getMsg()
    {
        return this.msg;
    }

    public long getOperateTime()
    {
        return this.operateTime;
    }

    public String getResult()
    {
        return this.result;
    }

    public void setData(DataBean data)
    {
        this.data = data;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public void setOperateTime(long operateTime)
    {
        this.operateTime = operateTime;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    /**
     * Nested data block whose resultJson holds a further JSON document as a string.
     * getAccountByMGResultJson reads nickname and gender from that document, not from this class's
     * own fields.
     */
    public static class DataBean
    {
        private String avatar;
        private String gender;
        /**
         * Because the boolean is named isNewRecord, its accessors become isIsNewRecord and
         * setIsNewRecord.
         */
        private boolean isNewRecord;
        private String nickname;
        private String resultJson;
        private String ticket;
        private String token;
        private String unionId;
        private String uuid;

        public String getAvatar()
        {
            return this.avatar;
        }

        public String getGender()
        {
            return this.gender;
        }

        public String getNickname()
        {
            return this.nickname;
        }

        public String getResultJson()
        {
            return this.resultJson;
        }

        public String getTicket()
        {
            return this.ticket;
        }

        public String getToken()
        {
            return this.token;
        }

        public String getUnionId()
        {
            return this.unionId;
        }

        public String getUuid()
        {
            return this.uuid;
        }

        public boolean isIsNewRecord()
        {
            return this.isNewRecord;
        }

        public void setAvatar(String avatar)
        {
            this.avatar = avatar;
        }

        public void setGender(String gender)
        {
            this.gender = gender;
        }

        public void setIsNewRecord(boolean isNewRecord)
        {
            this.isNewRecord = isNewRecord;
        }

        public void setNickname(String nickname)
        {
            this.nickname = nickname;
        }

        public void setResultJson(String resultJson)
        {
            this.resultJson = resultJson;
        }

        public void setTicket(String ticket)
        {
            this.ticket = ticket;
        }

        public void setToken(String token)
        {
            this.token = token;
        }

        public void setUnionId(String unionId)
        {
            this.unionId = unionId;
        }

        public void setUuid(String uuid)
        {
            this.uuid = uuid;
        }
    }
}
