/*
 * Holds the recording parameters that AudioRecorder copies into each RecordThread, and derives the
 * two WAV header numbers, channel count and bits per sample, from the raw AudioFormat constants.
 * The setters do no validation; an unsupported combination shows up only when AudioRecorder fails
 * to start recording.
 */
package com.zenvobex.audition.activities.main.interview.module.aivoice.recorder;

import android.media.AudioFormat;

/**
 * 录音参数：文件格式、采样率、声道配置和采样位数。默认 16 kHz、单声道、16 位的 WAV。
 * 声道和位数取 android.media.AudioFormat 的值：setChannels(2) 是 CHANNEL_CONFIGURATION_MONO，
 * setEncoding(2) 是 ENCODING_PCM_16BIT。setter 返回自身，可连着写。
 */
public class RecordConfig {

    /**
     * 录音文件格式
     */
    public enum RecordFormat {
        /**
         * WAV is the only format, and AudioRecorder writes a WAV header whatever extension is
         * used.
         */
        WAV(".wav");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private RecordFormat format = RecordFormat.WAV;
    private int sampleRate = 16000;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int encoding = AudioFormat.ENCODING_PCM_16BIT;

    public RecordFormat getFormat() {
        return format;
    }

    public RecordConfig setFormat(RecordFormat format) {
        this.format = format;
        return this;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * The rate is used both to open AudioRecord and for the header's sample rate and byte rate.
     */
    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    /**
     * AudioRecord 的声道配置（AudioFormat.CHANNEL_IN_* 或 CHANNEL_CONFIGURATION_*）
     */
    public int getChannels() {
        return channelConfig;
    }

    public RecordConfig setChannels(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }

    /**
     * AudioRecord 的采样编码（AudioFormat.ENCODING_PCM_16BIT 或 ENCODING_PCM_8BIT）
     */
    public int getEncoding() {
        return encoding;
    }

    public RecordConfig setEncoding(int encoding) {
        this.encoding = encoding;
        return this;
    }

    /**
     * WAV 头里的声道数：立体声配置为 2，其余为 1
     */
    public int getChannelCount() {
        // Any other configuration, including the mono constants, counts as one channel.
        if (channelConfig == AudioFormat.CHANNEL_IN_STEREO || channelConfig == AudioFormat.CHANNEL_CONFIGURATION_STEREO) {
            return 2;
        }
        return 1;
    }

    /**
     * WAV 头里的采样位数
     */
    public int getBitsPerSample() {
        // Any encoding other than 8-bit PCM is reported as 16 bits.
        return encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }
}
