// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

import java.util.Date;

/**
 * One call seen by the caller ID unit: line, direction ("I"/"O"), start or end ("S"/"E"), the
 * caller's number and name, and whether the call was handled.
 */
public class CallData {

    protected String id;
    protected String parentId;
    protected int lineNum;
    protected String inboundOutbound;
    protected String startEnd;
    protected int duration;
    protected String ringType;
    protected Date callDate;
    protected String phone;
    protected String name;
    protected String extension;
    protected boolean nameMatch;
    protected boolean processed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public String getInboundOutbound() {
        return inboundOutbound;
    }

    public void setInboundOutbound(String inboundOutbound) {
        this.inboundOutbound = inboundOutbound;
    }

    public String getStartEnd() {
        return startEnd;
    }

    public void setStartEnd(String startEnd) {
        this.startEnd = startEnd;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getRingType() {
        return ringType;
    }

    public void setRingType(String ringType) {
        this.ringType = ringType;
    }

    public Date getCallDate() {
        return callDate;
    }

    public void setCallDate(Date callDate) {
        this.callDate = callDate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isNameMatch() {
        return nameMatch;
    }

    public void setNameMatch(boolean nameMatch) {
        this.nameMatch = nameMatch;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    /**
     * Milliseconds since the call came in; 0 without a call date.
     */
    public long getElapsed() {
        return callDate == null ? 0 : System.currentTimeMillis() - callDate.getTime();
    }
}
