/*
 * Value holder for one audio timeslot: start and end times, a title, live and standard-schedule
 * flags, a day of the week and a play date, with field-by-field equality.
 */
package com.dortevio.android.gcmobile.models;

import java.util.Date;

public class AudioTimeslot
{
    private Date startTime;
    private Date endTime;
    private boolean isLive;
    private String title;
    private boolean isStandardSchedule;
    /**
     * Stored exactly as given; no range is checked.
     */
    private int dayOfTheWeek;
    private Date playDate;

    public Date getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }

    public Date getEndTime()
    {
        return endTime;
    }

    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }

    public boolean isLive()
    {
        return isLive;
    }

    public void setLive(boolean isLive)
    {
        this.isLive = isLive;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public boolean isStandardSchedule()
    {
        return isStandardSchedule;
    }

    public void setStandardSchedule(boolean isStandardSchedule)
    {
        this.isStandardSchedule = isStandardSchedule;
    }

    public int getDayOfTheWeek()
    {
        return dayOfTheWeek;
    }

    public void setDayOfTheWeek(int dayOfTheWeek)
    {
        this.dayOfTheWeek = dayOfTheWeek;
    }

    public Date getPlayDate()
    {
        return playDate;
    }

    public void setPlayDate(Date playDate)
    {
        this.playDate = playDate;
    }

    /**
     * Two timeslots are equal when all seven fields match. A null title or date equals only null,
     * and Date values compare by their millisecond instant.
     */
    @Override
    public boolean equals(Object other)
    {
        if (this == other) return true;
        if (!(other instanceof AudioTimeslot)) return false;
        AudioTimeslot that = (AudioTimeslot) other;
        return ((this.isStandardSchedule == that.isStandardSchedule) &&
                (this.isLive == that.isLive) &&
                (this.dayOfTheWeek == that.dayOfTheWeek) &&
                ((this.title == null) ? (that.title == null) : this.title.equals(that.title)) &&
                ((this.startTime == null) ? (that.startTime == null) : this.startTime.equals(that.startTime)) &&
                ((this.endTime == null) ? (that.endTime == null) : this.endTime.equals(that.endTime)) &&
                ((this.playDate == null) ? (that.playDate == null) : this.playDate.equals(that.playDate)));
    }
    
    /**
     * Always throws UnsupportedOperationException, so a timeslot cannot go in a HashSet or serve
     * as a HashMap key. Lookups that rely only on equals, such as List.contains, still work.
     */
    @Override
    public int hashCode()
    {
    	throw new UnsupportedOperationException();
    }

}
