/*
 * Builds and refreshes the reader's list of downloadable fonts and downloads them. buildFontList
 * loads theme-dependent description resources into static fields, then makes one FontDataModel per
 * font. Each font's state comes from the chosen font, the in-memory download map and the names
 * listFontFiles returns for AppConstants.FONT_PATH. downloadFont adds a record to that map,
 * fetches the file, removes the record on either outcome and posts a bus event carrying the row
 * position. updateFontStates recomputes the states of an existing list.
 */
package com.sollalix.zhuishushenqi.util.font;

import com.handmark2.pulltorefresh.library.internal.e;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.RootUrlManager;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.FailureEvent;
import com.sollalix.zhuishushenqi.event.SuccessEvent;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.db.DownModelRecord;
import com.sollalix.zhuishushenqi.model.FontDataModel;
import com.sollalix.zhuishushenqi.reader.ReaderColors;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FontManager
{
	/**
	 * Keyed by the font's getFileName() without its extension, the same key buildFontList looks
	 * up; an entry yields state 3.
	 */
	private static Map<String, DownModelRecord> fontDataMap = new HashMap<String, DownModelRecord>();
	/**
	 * Written by buildFontList for the current theme. In day mode, a theme number other than 2, 3,
	 * 6 or 10 leaves the previous values in place, which are 0 before any call.
	 */
	private static int defaultDescRes;
	private static int fzjlxDescRes;
	private static int fzmwDescRes;
	private static int fzskDescRes;
	private static int fzyhDescRes;
	private static int syhtDescRes;
	private static int systDescRes;

	public static void ensureFontDir()
	{
		File localFile = new File(AppConstants.FONT_PATH);
		if (!localFile.exists())
		{
			try
			{
				// Any exception from mkdirs is swallowed, so callers go on even when the directory
				// could not be made.
				localFile.mkdirs();
			}
			catch (Exception localException)
			{
			}
		}
	}

	// States: 4 = in use, 3 = download record present, 2 = file present, 1 = not present
	public static ArrayList<FontDataModel> buildFontList(String paramString, boolean paramBoolean, int paramInt)
	{
		ArrayList<FontDataModel> localArrayList1 = new ArrayList<FontDataModel>();
		// The font files are served under the SDK's API root.
		String fontRoot = RootUrlManager.resolveRootUrl() + "/fonts/";
		ArrayList<String> localArrayList2 = listFontFiles();
		// The chosen font counts as in use only if its name is among the names listFontFiles
		// returns; otherwise the system default is marked as in use.
		String str1 = !localArrayList2.contains(paramString) ? "system_font_default" : paramString;
		if (paramBoolean)
		{
			defaultDescRes = ReaderColors.fontDefaultNight;
			syhtDescRes = ReaderColors.fontSyhtNight;
			systDescRes = ReaderColors.fontSystNight;
			fzjlxDescRes = ReaderColors.fontFzjlxNight;
			fzyhDescRes = ReaderColors.fontFzyhNight;
			fzskDescRes = ReaderColors.fontFzskNight;
			fzmwDescRes = ReaderColors.fontFzmwNight;
		}
		else
		{
			switch (paramInt)
			{
			case 2:
				defaultDescRes = ReaderColors.fontDefaultTheme2;
				syhtDescRes = ReaderColors.fontSyhtTheme2;
				systDescRes = ReaderColors.fontSystTheme2;
				fzjlxDescRes = ReaderColors.fontFzjlxTheme2;
				fzyhDescRes = ReaderColors.fontFzyhTheme2;
				fzskDescRes = ReaderColors.fontFzskTheme2;
				fzmwDescRes = ReaderColors.fontFzmwTheme2;
				break;
			case 3:
				defaultDescRes = ReaderColors.fontDefaultTheme3;
				syhtDescRes = ReaderColors.fontSyhtTheme3;
				systDescRes = ReaderColors.fontSystTheme3;
				fzjlxDescRes = ReaderColors.fontFzjlxTheme3;
				fzyhDescRes = ReaderColors.fontFzyhTheme3;
				fzskDescRes = ReaderColors.fontFzskTheme3;
				fzmwDescRes = ReaderColors.fontFzmwTheme3;
				break;
			case 6:
				defaultDescRes = ReaderColors.fontDefaultTheme6;
				syhtDescRes = ReaderColors.fontSyhtTheme6;
				systDescRes = ReaderColors.fontSystTheme6;
				fzjlxDescRes = ReaderColors.fontFzjlxTheme6;
				fzyhDescRes = ReaderColors.fontFzyhTheme6;
				fzskDescRes = ReaderColors.fontFzskTheme6;
				fzmwDescRes = ReaderColors.fontFzmwTheme6;
				break;
			case 10:
				defaultDescRes = ReaderColors.fontDefaultTheme10;
				syhtDescRes = ReaderColors.fontSyhtTheme10;
				systDescRes = ReaderColors.fontSystTheme10;
				fzjlxDescRes = ReaderColors.fontFzjlxTheme10;
				fzyhDescRes = ReaderColors.fontFzyhTheme10;
				fzskDescRes = ReaderColors.fontFzskTheme10;
				fzmwDescRes = ReaderColors.fontFzmwTheme10;
				break;
			default:
				break;
			}
		}
		// The default font has no URL, size or extension, so its state can only be 4 or 2.
		FontDataModel localObject11 = new FontDataModel("system_font_default", "system_font_default".equals(str1) ? 4 : 2, "  ", defaultDescRes, "", "", "", 0);
		localArrayList1.add(localObject11);
		// The checks run in order: the chosen font gives 4, otherwise a download record gives 3,
		// otherwise a listed file gives 2, otherwise 1. For example, syht with a record and no
		// file gets 3 and passes the record's start_pos as the last argument; without a record
		// that argument is 0.
		FontDataModel localObject12 = new FontDataModel("syht",
				"syht.TTF".equals(str1) ? 4 : fontDataMap.get("syht") == null ? localArrayList2.contains("syht.TTF") ? 2 : 1 : 3,
				fontRoot + "ky-syht-l.ttf", syhtDescRes, "3.18MB  ", "免费", ".TTF",
				fontDataMap.get("syht") == null ? 0 : fontDataMap.get("syht").getStart_pos());
		localArrayList1.add(localObject12);
		FontDataModel localObject13 = new FontDataModel("syst",
				"syst.TTF".equals(str1) ? 4 : fontDataMap.get("syst") == null ? localArrayList2.contains("syst.TTF") ? 2 : 1 : 3,
				fontRoot + "ky-syst-r.ttf", systDescRes, "3.18MB  ", "免费", ".TTF",
				fontDataMap.get("syst") == null ? 0 : fontDataMap.get("syst").getStart_pos());
		localArrayList1.add(localObject13);
		FontDataModel localObject14 = new FontDataModel("fzjlx",
				"fzjlx.ttf".equals(str1) ? 4 : fontDataMap.get("fzjlx") == null ? localArrayList2.contains("fzjlx.ttf") ? 2 : 1 : 3,
				fontRoot + "fz-jlx-mf.ttf", fzjlxDescRes, "4.87MB  ", "免费", ".ttf",
				fontDataMap.get("fzjlx") == null ? 0 : fontDataMap.get("fzjlx").getStart_pos());
		localArrayList1.add(localObject14);
		FontDataModel localObject15 = new FontDataModel("fzyh",
				"fzyh.TTF".equals(str1) ? 4 : fontDataMap.get("fzyh") == null ? localArrayList2.contains("fzyh.TTF") ? 2 : 1 : 3,
				fontRoot + "fz-yhzx-mf.ttf", fzyhDescRes, "2.23MB  ", "免费", ".TTF",
				fontDataMap.get("fzyh") == null ? 0 : fontDataMap.get("fzyh").getStart_pos());
		localArrayList1.add(localObject15);
		FontDataModel localObject16 = new FontDataModel("fzsk",
				"fzsk.ttf".equals(str1) ? 4 : fontDataMap.get("fzsk") == null ? localArrayList2.contains("fzsk.ttf") ? 2 : 1 : 3,
				fontRoot + "fz-skbx-sf.ttf", fzskDescRes, "4.99MB  ", "限时免费", ".ttf",
				fontDataMap.get("fzsk") == null ? 0 : fontDataMap.get("fzsk").getStart_pos());
		localArrayList1.add(localObject16);
		FontDataModel localObject17 = new FontDataModel("fzmw",
				"fzmw.ttf".equals(str1) ? 4 : fontDataMap.get("fzmw") == null ? localArrayList2.contains("fzmw.ttf") ? 2 : 1 : 3,
				fontRoot + "fz-mw-sf.ttf", fzmwDescRes, "13.92MB", "限时免费", ".ttf",
				fontDataMap.get("fzmw") != null ? fontDataMap.get("fzmw").getStart_pos() : 0);
		localArrayList1.add(localObject17);
		return localArrayList1;
	}

	/**
	 * Downloads the font into AppConstants.FONT_PATH under its name and extension; its download
	 * record marks it as downloading meanwhile. Then posts SuccessEvent or FailureEvent with the
	 * row's position.
	 */
	public static void downloadFont(FontDataModel font, final int position)
	{
		final String name = font.getFileName();
		// The record is added before the download starts, so a buildFontList call made meanwhile
		// shows this font in state 3.
		putDownloadRecord(name, new DownModelRecord(name, 0, 0));
		ensureFontDir();
		// The file name is the name plus the extension; for example, syht with .TTF gives
		// syht.TTF, the exact string that buildFontList and updateFontStates compare.
		File target = new File(AppConstants.FONT_PATH, name + font.getFileNameExt());
		ApiClient.getApi().downloadFile(font.getDownUrl(), target, new ResultCallback()
		{
			@Override
			public void onSuccess(Object result)
			{
				// The record is removed before the event is posted, so a listener that rebuilds
				// the list no longer sees state 3.
				removeDownloadRecord(name);
				BusProvider.getInstance().post(new SuccessEvent(position));
			}

			@Override
			public void onFailure(Object error)
			{
				removeDownloadRecord(name);
				BusProvider.getInstance().post(new FailureEvent(position));
			}
		});
	}

	private static ArrayList<String> listFontFiles()
	{
		File localFile = new File(AppConstants.FONT_PATH);
		return e.b(localFile);
	}

	public static void putDownloadRecord(String paramString, DownModelRecord paramDownModelRecord)
	{
		fontDataMap.put(paramString, paramDownModelRecord);
	}

	public static void removeDownloadRecord(String paramString)
	{
		fontDataMap.remove(paramString);
	}

	public static void updateFontStates(ArrayList<FontDataModel> paramArrayList, String paramString)
	{
		ArrayList<String> localArrayList = listFontFiles();
		for (FontDataModel localFontDataModel : paramArrayList)
		{
			String str3 = localFontDataModel.getFileName() + localFontDataModel.getFileNameExt();
			// Starts at 3, so a font already in state 3 keeps it without checking the file list or
			// the chosen font.
			int j = 3;
			// For rows built by buildFontList, the default font's extension is empty, so its
			// combined name is exactly system_font_default.
			if ("system_font_default".equals(str3))
			{
				if ("system_font_default".equals(paramString))
					j = 4;
				else
					j = 2;
			}
			else if (localFontDataModel.getState() != 3)
			{
				// The full name with extension, such as fzmw.ttf, is compared here, so paramString
				// must include the extension, as in buildFontList.
				if (str3.equals(paramString))
					j = 4;
				else if (localArrayList.contains(str3))
					j = 2;
				else
					j = 1;
			}
			localFontDataModel.setState(j);
		}
	}
}
