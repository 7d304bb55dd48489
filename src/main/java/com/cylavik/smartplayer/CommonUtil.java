/*
 * Reports whether the device has a usable hardware H.264 decoder by scanning the platform
 * MediaCodec list. isH264HwSupported first checks a set of disabled MIME types, then asks
 * findDecoder for a match. findDecoder keeps only decoders that handle the exact MIME type, whose
 * component name starts with one of a fixed set of prefixes, and that offer a color format from an
 * ordered preference list. The first codec to pass every filter is returned, paired with its
 * chosen color format.
 */
package com.cylavik.smartplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 是否支持硬件解码H264检测
 */
public class CommonUtil {

    private final static String TAG = "DNHWDecoder";

    public interface MediaCodecVideoDecoderErrorCallback {
        void onMediaCodecVideoDecoderCriticalError(int errorCode);
    }

    /**
     * Checked by isH264HwSupported before any codec probing; a MIME type in this set makes it
     * return false without scanning.
     */
    private static Set<String> hwDecoderDisabledTypes = new HashSet<String>();
    /**
     * A decoder qualifies only if its component name starts with one of these strings; matching is
     * case-sensitive startsWith.
     */
    private static final String[] supportedH264HwCodecPrefixes =
        {"OMX.hisi.", "OMX.rk.", "OMX.allwinner."};

    // Accepted color formats, in order of preference.
    private static final List<Integer> supportedColorList = Arrays.asList(
        19,
        21,
        2141391872,
        17,
        2141391873,
        2141391874,
        2141391875,
        2141391876
    );

    /**
     * Pairs a codec that passed every filter in findDecoder with the first preferred color format
     * it supports.
     */
    private static class DecoderProperties {
        public final String codecName; // OpenMax component name of the codec.
        public final int colorFormat;  // Color format supported by codec.
        public DecoderProperties(String codecName, int colorFormat) {
            this.codecName = codecName;
            this.colorFormat = colorFormat;
        }
    }

    /**
     * Returns true only when the AVC type is not disabled and findDecoder finds a match; the
     * returned codec name and color format are not used here.
     */
    public static boolean isH264HwSupported() {
        if (hwDecoderDisabledTypes.contains(MediaFormat.MIMETYPE_VIDEO_AVC)) {
            return false;
        }

        DecoderProperties properties =
            findDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, supportedH264HwCodecPrefixes);

        return properties != null;
    }

    private static DecoderProperties findDecoder(String mime, String[] supportedCodecPrefixes) {
        // The codec enumeration calls below need API level 16, so older devices always get null,
        // which means no hardware decoder.
        if(Build.VERSION.SDK_INT < 16)
        {
            Log.e(TAG, "HW sdk version low");
            return null;
        }

        Log.i(TAG, "Trying to find HW decoder for mime "+mime);

        // Codecs are scanned in list order and the first one that passes every filter wins, so the
        // platform's ordering decides between several qualifying decoders.
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {

            MediaCodecInfo info = null;

            try
            {
                // If one codec's info cannot be read, only that codec is skipped; the search does
                // not stop.
                info = MediaCodecList.getCodecInfoAt(i);
            }
            catch(IllegalArgumentException e)
            {
                Log.e(TAG, "Cannot retrieve decoder codec info", e);
                continue;
            }

            // Only decoders count; encoders that list the same MIME type are ignored.
            if (info == null || info.isEncoder()) {
                continue;
            }

            String name = null;
            // name stays null unless the codec lists exactly this MIME string, which marks the
            // codec as not relevant.
            for (String mimeType : info.getSupportedTypes()) {
                if (mimeType.equals(mime)) {
                    name = info.getName();
                    break;
                }
            }

            if (name == null) {
                continue;  // This codec does not handle the mime type; try the next one.
            }

            Log.i(TAG, "Found candidate decoder " + name);

            boolean supportedCodec = false;
            // For example, a name beginning "OMX.rk." passes, while an AVC decoder whose name has
            // any other prefix is skipped.
            for (String codecPrefix : supportedCodecPrefixes) {
                if (name.startsWith(codecPrefix)) {
                    supportedCodec = true;
                    break;
                }
            }

            if (!supportedCodec) {
                continue;
            }

            MediaCodecInfo.CodecCapabilities capabilities;

            try {
                capabilities = info.getCapabilitiesForType(mime);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Cannot retrieve decoder capabilities", e);
                continue;
            }

            // Logs every offered color format for diagnostics only; it has no effect on the
            // result.
            for (int colorFormat : capabilities.colorFormats) {
                Log.i(TAG, "   Color: 0x" + Integer.toHexString(colorFormat));
            }


            // The outer loop follows the preference list and the inner loop follows the codec's
            // formats, so preference order decides the choice: if a codec offers 21 and then 19,
            // it gets 19, because 19 comes first in supportedColorList.
            for(Integer color : supportedColorList){
                int colorId = color.intValue();
                for (int supportedColorFormat : capabilities.colorFormats) {
                    if (supportedColorFormat == colorId) {
                        Log.i(TAG, "Found target decoder " + name + ". Color: 0x" + Integer.toHexString(supportedColorFormat));
                        return new DecoderProperties(name, supportedColorFormat);
                    }
                }
            }
        }

        // Also reached when a codec matches by name but offers none of the preferred color
        // formats.
        Log.i(TAG, "No HW decoder found for mime " + mime);
        return null;  // No HW decoder.
    }


}
