/*
 * A plain holder filled through setters; the times stay text, so any ordering or comparison is
 * left to callers.
 */
package com.brivetor.sstv.model;

/**
 * One programme of a channel's guide shown by EpgAdapter; the times are HH:mm text and current
 * marks the programme airing now.
 */
public class EpgProgram {
    private String id;
    private String title;
    private String startTime;
    private String endTime;
    /**
     * progress starts at 0 and current at false, so a programme nobody marks reads as not airing,
     * with no progress.
     */
    private int progress;
    private boolean current;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public int getProgress() { return progress; }
    public boolean isCurrent() { return current; }

    public void setId(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public void setProgress(int progress) { this.progress = progress; }
    public void setCurrent(boolean current) { this.current = current; }
}
