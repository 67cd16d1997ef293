/*
 * Maps a JSON response that lists text-to-speech voices. The root holds a ret string and a result,
 * and the result holds a version and an array of Tts entries. Each entry describes one voice by
 * name, nickname, accent, age, language and sex, and keeps selected as a string. getInfoFromJson
 * parses the JSON text into this tree.
 */
package com.sollalix.zhuishushenqi.model;

import com.google.gson.Gson;

public class TtsRoot
{
  private TtsResult result;
  private String ret;

  /**
   * Callers must null-check the result, because a parse failure returns null instead of throwing;
   * Gson also returns null for null or empty input.
   */
  public static TtsRoot getInfoFromJson(String json)
  {
    try
    {
      TtsRoot root = new Gson().fromJson(json, TtsRoot.class);
      return root;
    }
    catch (Exception e)
    {
    }
    // Reached only when parsing throws; the exception is dropped, so the caller cannot tell
    // malformed JSON from other failures.
    return null;
  }

  public TtsResult getResult()
  {
    return this.result;
  }

  public String getRet()
  {
    return this.ret;
  }

  public void setResult(TtsResult result)
  {
    this.result = result;
  }

  public void setRet(String ret)
  {
    this.ret = ret;
  }

  public static class Tts
  {
    private String accent;
    private String age;
    private String language;
    private String name;
    private String nickname;
    private String selected;
    private String sex;

    /**
     * Gson uses this constructor when it is present and then sets the fields reflectively.
     */
    public Tts()
    {
    }

    /**
     * Sets only the two names; every other field stays null.
     */
    public Tts(String nickname, String name)
    {
      this.nickname = nickname;
      this.name = name;
    }

    public String getAccent()
    {
      return this.accent;
    }

    public String getAge()
    {
      return this.age;
    }

    public String getLanguage()
    {
      return this.language;
    }

    public String getName()
    {
      return this.name;
    }

    public String getNickname()
    {
      return this.nickname;
    }

    public String getSelected()
    {
      return this.selected;
    }

    public String getSex()
    {
      return this.sex;
    }

    public void setAccent(String accent)
    {
      this.accent = accent;
    }

    public void setAge(String age)
    {
      this.age = age;
    }

    public void setLanguage(String language)
    {
      this.language = language;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public void setNickname(String nickname)
    {
      this.nickname = nickname;
    }

    public void setSelected(String selected)
    {
      this.selected = selected;
    }

    public void setSex(String sex)
    {
      this.sex = sex;
    }
  }

  public static class TtsResult
  {
    /**
     * Stays null when the JSON has no tts key, because Gson leaves absent fields unset.
     */
    private TtsRoot.Tts[] tts;
    private String version;

    public TtsRoot.Tts[] getTts()
    {
      return this.tts;
    }

    public String getVersion()
    {
      return this.version;
    }

    public void setTts(TtsRoot.Tts[] tts)
    {
      this.tts = tts;
    }

    public void setVersion(String version)
    {
      this.version = version;
    }
  }
}
