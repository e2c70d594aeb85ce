/*
 * Turns splash-ad outcomes into report records and hands each one to ReportSender, picking a
 * numeric code from the arguments and, for failures, attaching a parameter bag built by
 * makeReportParams. Three call shapes are used: ReportSender.send with a code plus optional int
 * values and params, ReportSender.sendCoded with a code, a status and params, and hand-built
 * ReportEvent or ReportRecord objects whose long and int fields carry timings, indexes or the
 * splash session id. Several timing methods only forward to ProgressReporter. The class has no
 * fields; the state it reads is the current SplashSession id and device and app context from
 * GDTADManager.
 */
package com.qq.e.comm.plugin.splash;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.aa.AdContext;
import com.qq.e.comm.plugin.aa.ReportEvent;
import com.qq.e.comm.plugin.aa.ReportParams;
import com.qq.e.comm.plugin.aa.ReportRecord;
import com.qq.e.comm.plugin.aa.ReportSender;
import com.qq.e.comm.plugin.a.AdMediaType;
import com.qq.e.comm.plugin.m.ResponseException;
import com.qq.e.comm.plugin.model.PreloadAdInfo;
import com.qq.e.comm.plugin.splash.SplashDownloader.DownloadState;
import com.qq.e.comm.plugin.util.ProgressReporter;
import com.qq.e.comm.plugin.util.ScreenUtil;
import com.qq.e.comm.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private holder of static methods only; nothing is instantiated or stored.
 */
class SplashReporter {

    /**
     * Adds rs and vu only when StringUtil.isEmpty says they are non-empty, adds nt as the current
     * network type's connection value when asked, and turns a non-null exception into ot as class
     * name, colon, message, e.g. java.io.IOException:timeout. With every input empty or false the
     * result is an empty bag, never null, so callers can pass it straight on.
     */
    private static ReportParams makeReportParams(String rs, Exception ex, boolean nt, String vu) {
        ReportParams params = new ReportParams();
        if (!StringUtil.isEmpty(rs)) {
            params.put("rs", rs);
        }
        if (!StringUtil.isEmpty(vu)) {
            params.put("vu", vu);
        }
        if (nt) {
            params.put(
                    "nt",
                    GDTADManager.getInstance().getDeviceStatus().getNetworkType()
                            .getConnValue());
        }
        if (ex != null) {
            String oErr = ex.getClass().getName() + ":" + ex.getMessage();
            params.put("ot", oErr);
        }
        return params;
    }

    /**
     * Unlike plain ReportSender.send, the event carries the current splash session id as its long
     * value and a fixed 0 as its int value.
     */
    private static void sendEvent(int eventCode, AdContext context) {
        ReportEvent event = new ReportEvent(eventCode);
        event.setLongValue(SplashSession.getSessionId());
        event.setIntValue(0);
        event.setContext(context);
        ReportSender.send(event);
    }

    /**
     * The caller's status and params pass through unchanged under one fixed code.
     */
    static void reportWithParams(int s, AdContext c, ReportParams params) {
        ReportSender.sendCoded(1010061, c, s, params);
    }

    /**
     * eventCode is passed as the status argument of sendCoded, not as the code; the params carry
     * the exception, network type and vu but no rs.
     */
    static void reportErrorMessage(String vu, int eventCode, Exception ex, AdContext c) {
        ReportSender.sendCoded(
                1010030,
                c,
                eventCode,
                makeReportParams(null, ex, true, vu));
    }

    /**
     * Timing work here and in reportTimeE, reportProgressTime, reportRange and reportDuration is
     * done by ProgressReporter; these methods only forward.
     */
    static void reportTimestamp(AdContext c, long time) {
        ProgressReporter.reportTimestamp(c, time);
    }

    static void reportAdPause(AdContext c) {
        ReportSender.send(1011003, c);
    }

    /**
     * Built by hand so the raw time becomes the long value; no session id or int value is set,
     * unlike sendEvent.
     */
    @Deprecated
    static void reportLegacyTime(AdContext c, long time) {
        ReportEvent p = new ReportEvent(2010016);
        p.setLongValue(time);
        p.setContext(c);
        ReportSender.send(p);
    }

    static void reportAdResume(AdContext c) {
        ReportSender.send(1011004, c);
    }

    /**
     * Same shape as reportLegacyTime, differing only in the code.
     */
    @Deprecated
    static void reportLegacyTimeAlt(AdContext c, long time) {
        ReportEvent p = new ReportEvent(2010017);
        p.setLongValue(time);
        p.setContext(c);
        ReportSender.send(p);
    }

    static void reportAdComplete(AdContext c) {
        ReportSender.send(1011005, c);
    }

    static void reportTimeE(AdContext c, long time) {
        ProgressReporter.reportElapsed(c, time);
    }

    static void reportAdSkip(AdContext c) {
        ReportSender.send(1011007, c);
    }

    static void reportAdExpose(AdContext c) {
        ReportSender.send(1011008, c);
    }

    static void reportVideoStart(AdContext c) {
        ReportSender.send(1130100, c);
    }

    static void reportLandingA(AdContext c) {
        ReportSender.send(1012050, c);
    }

    static void reportLandingB(AdContext c) {
        ReportSender.send(1012051, c);
    }

    static void reportFeedbackA(AdContext c) {
        ReportSender.send(1013001, c);
    }

    static void reportFeedbackB(AdContext c) {
        ReportSender.send(1013002, c);
    }

    /**
     * The four methods from here through reportSplashClick go through sendEvent, so each event is
     * tagged with the session id read at send time.
     */
    static void reportSplashShow(AdContext c) {
        sendEvent(2011001, c);
    }

    static void reportSplashSkip(AdContext c) {
        sendEvent(2011004, c);
    }

    static void reportSplashFinish(AdContext c) {
        sendEvent(2011005, c);
    }

    static void reportSplashClick(AdContext c) {
        sendEvent(2011006, c);
    }

    static void reportPlayStart(AdContext c) {
        ReportSender.send(1011001, c);
    }

    /**
     * The unconditional event is sent after the conditional one, so a matching id yields two
     * events and a different id yields one.
     */
    static void reportSessionCheck(AdContext c, long sessionId) {
        // the extra event is only sent when the id matches the current session
        if (SplashSession.getSessionId() == sessionId) {
            sendEvent(2011003, c);
        }
        sendEvent(2011002, c);
    }

    /**
     * clicked becomes 11 or 10 and useNetwork 1 or 2, and the same pair is sent under two codes;
     * e.g. clicked true, useNetwork false sends 11 and 2 twice.
     */
    static void reportDualFlag(boolean clicked, boolean useNetwork, AdContext c) {
        int adi = useNetwork ? 1 : 2;
        int csv = clicked ? 11 : 10;
        ReportSender.send(1010059, c, csv, adi, null);
        ReportSender.send(1401000, c, csv, adi, null);
    }

    /**
     * Returns without sending while either download is still Downloading, so nothing is reported
     * until both have settled.
     */
    static void reportDownloadDone(DownloadState mainState, DownloadState altState,
            AdContext c, int s, Exception ex, String f, String vu) {
        if (mainState == DownloadState.Downloading || altState == DownloadState.Downloading) {
            return;
        }
        int eventCode;
        ReportParams params;
        // A finished main download sends 1010040 first; a second, coded report follows only when
        // the alternate Failed, carrying f as rs but no vu.
        if (mainState == DownloadState.Downloaded) {
            ReportSender.send(1010040, c);
            if (altState != DownloadState.Failed) {
                return;
            }
            eventCode = 1010043;
            params = makeReportParams(f, ex, true, null);
        } else {
            // Main did not finish: an alternate Downloaded report carries vu without rs, any other
            // alternate state carries both; e.g. main Failed and alt Failed sends 1010045 with
            // rs=f and vu.
            if (altState == DownloadState.Downloaded) {
                eventCode = 1010044;
                params = makeReportParams(null, ex, true, vu);
            } else {
                eventCode = 1010045;
                params = makeReportParams(f, ex, true, vu);
            }
        }
        ReportSender.sendCoded(eventCode, c, s, params);
    }

    /**
     * The index travels in the int value; no long value or params are set.
     */
    static void reportIndexed(AdContext c, int index) {
        ReportEvent event = new ReportEvent(2010020);
        event.setContext(c);
        event.setIntValue(index);
        ReportSender.send(event);
    }

    /**
     * Only IMG and VIDEO map to a code; any other type returns without sending, and a null
     * mediaType throws NullPointerException at the switch.
     */
    static void reportMediaDone(AdMediaType mediaType, AdContext c) {
        int eventId;
        switch (mediaType) {
            case IMG:
                eventId = 1010038;
                break;
            case VIDEO:
                eventId = 1010039;
                break;
            default:
                return;
        }
        ReportSender.send(eventId, c);
    }

    /**
     * Nothing is sent unless since is positive; e.g. since set 1500 ms before now gives a long
     * value of 1500, eventCode goes in the int value, and oErr becomes rs alongside the network
     * type.
     */
    static void reportElapsedWithCode(long since, int eventCode, String oErr, AdContext c) {
        if (since > 0) {
            long now = System.currentTimeMillis();
            long time = now - since;
            ReportEvent p = new ReportEvent(2010002);
            p.setLongValue(time);
            p.setIntValue(eventCode);
            p.setContext(c);
            p.setParams(makeReportParams(oErr, null, true, null));
            ReportSender.send(p);
        }
    }

    /**
     * Once the main state has left Unknown, reporting is handed to reportDownloadDone with every
     * argument, including its Downloading check.
     */
    static void reportDownloadTransition(DownloadState mainState, DownloadState altState,
            AdContext c, int s, Exception ex, String f, String vu) {
        if (mainState != DownloadState.Unknown) {
            reportDownloadDone(mainState, altState, c, s, ex, f, vu);
            return;
        }
        // While main is Unknown, the alternate state alone decides: Downloaded sends a bare code,
        // anything else sends a coded report with f, the exception and network type but not vu.
        if (altState == DownloadState.Downloaded) {
            ReportSender.send(1010016, c);
            return;
        }
        ReportSender.sendCoded(
                1010015,
                c,
                s,
                makeReportParams(f, ex, true, null));
    }

    static void reportAdStateUpdate(AdContext c) {
        ReportSender.send(1010408, c);
    }

    /**
     * wifi becomes 1 or 2 and the plugin flag 11 or 10, sent as two int values with no params.
     */
    static void reportChoice(boolean wifi, boolean fromSeperatedWebPlugIn, AdContext c) {
        int sr = wifi ? 1 : 2;
        ReportSender.send(1010036, c,
                fromSeperatedWebPlugIn ? 11 : 10,
                sr, null);
    }

    /**
     * since is used as given with no positive check, unlike reportSince; the long value is now
     * minus since in milliseconds.
     */
    static void reportElapsed(long since, AdContext c) {
        ReportEvent p = new ReportEvent(2010004);
        p.setLongValue(System.currentTimeMillis() - since);
        p.setContext(c);
        ReportSender.send(p);
    }

    /**
     * ratio is the ad's width over the screen's, e.g. 720 / 1080 gives 0.6666667.
     */
    static void reportSize(AdContext c, int width, int height) {
        // Screen size comes from ScreenUtil using the app context held by GDTADManager, and the
        // report is sent with both int values null.
        ReportParams p = new ReportParams();
        Context con = GDTADManager.getInstance().getAppContext();
        int screenWidth = ScreenUtil.getScreenWidth(con);
        int screenHeight = ScreenUtil.getScreenHeight(con);
        p.put("width", width);
        p.put("height", height);
        p.put("screenWidth", screenWidth);
        p.put("screenHeight", screenHeight);
        // Float division, so a screenWidth of 0 gives Infinity, or NaN when width is also 0,
        // rather than an exception.
        p.put("ratio", (float) width / screenWidth);
        ReportSender.send(1011006, c, null, null, p);
    }

    /**
     * The boolean is sent as the int 1 or 0.
     */
    static void reportFlag(boolean flag, AdContext c) {
        ReportSender.send(1010404,
                c,
                flag ? 1 : 0);
    }

    /**
     * The three inputs go into params as progress, finished and total; reportProgressAlt sends the
     * identical params under another code.
     */
    static void reportProgress(AdContext c, int progress, long videoCurrentPosition,
            long videoOpeningCost) {
        ReportSender.send(
                1130101,
                c,
                null,
                null,
                new ReportParams().put("progress", progress)
                .put("finished", videoCurrentPosition)
                .put("total", videoOpeningCost));
    }

    static void reportProgressTime(AdContext c, long startTime) {
        ProgressReporter.reportTimed(c, startTime);
    }

    static void reportRange(AdContext c, long currentPosition, long videoOpeningCost) {
        ProgressReporter.reportRange(c, currentPosition, videoOpeningCost);
    }

    /**
     * since is sent as given, not converted to elapsed time; completionBar only chooses between
     * two codes.
     */
    static void reportTimed(AdContext c, long since, boolean completionBar) {
        int eventCode = completionBar ? 2010009 : 2010008;
        ReportEvent event = new ReportEvent(eventCode).setLongValue(since);
        event.setContext(c);
        ReportSender.send(event);
    }

    static void reportDuration(AdContext c, long startTime) {
        ProgressReporter.reportDuration(c, startTime);
    }

    /**
     * A non-positive since gives duration 0 instead of an epoch-sized number; e.g. since 0 sends
     * 0.
     */
    static void reportSince(long since, AdContext c) {
        long duration = since > 0 ? System.currentTimeMillis() - since : 0;
        ReportEvent p = new ReportEvent(2010006);
        p.setLongValue(duration);
        p.setContext(c);
        ReportSender.send(p);
    }

    /**
     * A null result sends only the cancel flag (1 when not cancelled) and skips timing. A non-null
     * result sends one of two codes, then both the duration and progress-time reports from the
     * same startTime.
     */
    static void reportBoolResult(Boolean result, boolean cancelled, AdContext c,
            long startTime, boolean toastNeeded)
    {
        if (result == null) {
            ReportSender.send(1010064,
                    c,
                    !cancelled ? 1 : 0);
            return;
        }
        ReportSender.send(
                result ? 1010026 : 1010028,
                c);
        reportDuration(c, startTime);
        reportProgressTime(c, startTime);
    }

    /**
     * The Boolean maps to three codes, null included; duration goes in the second int slot, and
     * params exist only when ex is non-null, with streamUrl as rs and no network type.
     */
    static void reportCheckResult(Boolean result, int duration, AdContext c, String streamUrl,
            Exception ex)
    {
        int eventCode;
        if (result == null) {
            eventCode = 1010063;
        } else {
            eventCode = result ? 1010049 : 1010050;
        }
        ReportParams p = ex == null
                ? null
                : makeReportParams(streamUrl, ex, false, null);
        ReportSender.send(eventCode, c, null, duration, p);
    }

    static void reportMediaLoad(AdMediaType mediaType, AdContext c) {
        int eventCode;
        switch (mediaType) {
            case IMG:
                eventCode = 1010047;
                break;
            case VIDEO:
                eventCode = 1010048;
                break;
            default:
                return;
        }
        ReportSender.send(eventCode, c);
    }

    /**
     * Two reports go out: the first depends on openLanding and carries s only when openLanding is
     * false, the second always carries sr and s; e.g. flag true, openLanding false sends 1010060
     * and 1401001, both with 11 and s.
     */
    static void reportToggle(boolean flag, boolean openLanding, int s, AdContext c) {
        int sr = flag ? 11 : 10;
        if (openLanding) {
            ReportSender.send(1010046, c, sr);
        } else {
            ReportSender.send(
                    1010060,
                    c,
                    sr,
                    s,
                    null);
        }
        int eventCode = openLanding ? 1401002 : 1401001;
        ReportSender.send(eventCode, c, sr, s, null);
    }

    static void reportAdEvent(AdContext c) {
        ReportSender.send(1010405, c);
    }

    /**
     * eventCode 0 takes its own path reporting only the result as 11 or 10. Other codes become the
     * status, but anything below 1000, negatives included, is collapsed to 3005; e.g. 404 becomes
     * 3005 while 5001 passes through.
     */
    static void reportResultCode(boolean result, int eventCode, AdContext c, Exception ex) {
        if (eventCode == 0) {
            ReportSender.send(1010032,
                    c,
                    result ? 11 : 10);
            return;
        }
        ReportSender.sendCoded(
                1010004,
                c,
                eventCode < 1000 ? 3005 : eventCode,
                ex != null
                        ? makeReportParams(null, ex, false, null)
                        : null);
    }

    static void reportAdOpen(AdContext c) {
        ReportSender.send(1011002, c);
    }

    /**
     * Nonzero s reports failure. For 5001 the message of a ResponseException is parsed as JSON and
     * sent as params with status 0; if parsing fails or o is another type, the report goes out
     * without params. Other nonzero values are sent as the status.
     */
    @Deprecated
    static void reportResult(int s, AdContext c, Object o) {
        if (s != 0) {
            if (s == 5001) {
                JSONObject data = null;
                try {
                    if (o instanceof ResponseException) {
                        data = new JSONObject(((ResponseException) o).getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ReportSender.sendCoded(
                        1010007, c, 0,
                        data != null ? new ReportParams(data) : null);
                return;
            }
            ReportSender.sendCoded(
                    1010012,
                    c,
                    s);
            return;
        }
        // s of 0 sends a success report whose cu is 1 only when o is a PreloadAdInfo that reports
        // itself cached.
        ReportParams p = new ReportParams();
        boolean cached =
                o instanceof PreloadAdInfo && ((PreloadAdInfo) o).isCached();
        p.put("cu", cached ? 1 : 0);
        ReportSender.send(1010005, c, null, null,
                p);
    }

    /**
     * count is sent as the int 1 or 0 and position as a param.
     */
    static void reportPosition(int position, AdContext c, boolean count) {
        ReportSender.send(1010027,
                c,
                count ? 1 : 0,
                new ReportParams().put("position", position));
    }

    static void reportProgressAlt(AdContext c, int progress, long videoCurrentPosition,
            long videoOpeningCost)
    {
        ReportSender.send(
                1130102,
                c,
                null,
                null,
                new ReportParams().put("progress", progress)
                        .put("finished", videoCurrentPosition)
                        .put("total", videoOpeningCost));
    }

    /**
     * cnt is the number of keys in splashExtObj, 0 when it is null; this path uses ReportRecord
     * rather than ReportEvent.
     */
    static void reportCount(int fd, JSONObject splashExtObj, AdContext c) {
        ReportRecord record = new ReportRecord(1010407);
        record.setContext(c);
        ReportParams params = new ReportParams();
        params.put("cnt", splashExtObj == null ? 0 : splashExtObj.length());
        params.put("fd", fd);
        record.setParams(params);
        ReportSender.send(record);
    }

    /**
     * A null result sends a code with no int value; otherwise the media type is encoded 0 for IMG,
     * 1 for VIDEO and 100 for anything else, null included.
     */
    static void reportMediaResult(Boolean result, AdMediaType mediaType, AdContext c) {
        if (result == null) {
            ReportSender.send(1010403,
                    c);
        } else {
            int eventCode = result ? 1010402 : 1010401;
            ReportSender.send(eventCode, c,
                    mediaType == AdMediaType.IMG
                            ? 0
                            : mediaType == AdMediaType.VIDEO
                            ? 1
                            : 100);
        }
    }

    /**
     * The status is 3 when chosenState has left Unknown, else 2 if the package name was sent, else
     * 1; fd goes in the params.
     */
    static void reportChoice(int fd, DownloadState chosenState, boolean packageNameSent,
            AdContext c) {
        ReportParams params = new ReportParams();
        params.put("fd", fd);
        ReportSender.sendCoded(
                1010062,
                c,
                chosenState != DownloadState.Unknown ? 3 : (packageNameSent ? 2 : 1),
                params);
    }

    static void reportStatus(AdContext c, int s) {
        ReportSender.send(1010406, c, s);
    }

    /**
     * mt is 1 only for VIDEO and 0 otherwise, null included. Null and true results send mt alone;
     * false adds s and exception params without network type, which are empty when ex is null.
     */
    static void reportVideoResult(Boolean result, int s, AdContext c, Exception ex,
            AdMediaType mediaType) {
        int mt = mediaType == AdMediaType.VIDEO ? 1 : 0;
        if (result == null) {
            ReportSender.send(1010037,
                    c,
                    mt);
            return;
        }
        if (result) {
            ReportSender.send(1010023,
                    c,
                    mt);
            return;
        }
        ReportSender.send(
                1010022,
                c,
                mt,
                s,
                makeReportParams(null, ex, false, null));
    }
}
