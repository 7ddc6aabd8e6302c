/*
 * Sends a store's employees, job assignments, finished attendance records and per-batch sales
 * totals to remote SOAP services, and checks whether an employee is on today's schedule. Each
 * public call reads the store's HOT_SCHEDULES_* params, builds a new service client with a
 * credentials handler, and hands its port to setTimeouts before converting local objects to the
 * service's types and sending them. A failed WsReturn has its error strings mailed through
 * processError and sendMail, and its success flag is returned. Time cards merge in attendance read
 * from the database, and sales walk closed batches, saving the last sent batch id in the store
 * params under a lock and a transaction.
 */
package com.valvaza.alvivik;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.StringUtils;
import com.alvivik.services.api.services.empservice.EmpService;
import com.alvivik.services.api.services.empservice.EmpServiceService;
import com.alvivik.services.api.services.empservice.Exception_Exception;
import com.alvivik.services.api.services.empservice.WsEmpJob;
import com.alvivik.services.api.services.empservice.WsEmpJobArray;
import com.alvivik.services.api.services.empservice.WsEmployee;
import com.alvivik.services.api.services.empservice.WsEmployeeArray;
import com.alvivik.services.api.services.empservice.WsReturn;
import com.alvivik.services.api.services.salesservice.HsSimpleTime;
import com.alvivik.services.api.services.salesservice.SalesItemServiceService;
import com.alvivik.services.api.services.salesservice.SalesService;
import com.alvivik.services.api.services.salesservice.WsSalesItem3;
import com.alvivik.services.api.services.salesservice.WsSalesItem3Array;
import com.alvivik.services.api.services.scheduleservice.HsSimpleDate;
import com.alvivik.services.api.services.scheduleservice.ScheduleService;
import com.alvivik.services.api.services.scheduleservice.ScheduleServiceService;
import com.alvivik.services.api.services.scheduleservice.WsScheduleItem3;
import com.alvivik.services.api.services.scheduleservice.WsScheduleItem3Array;
import com.alvivik.services.api.services.timecardservice.TimeCardService;
import com.alvivik.services.api.services.timecardservice.TimeCardServiceService;
import com.alvivik.services.api.services.timecardservice.WsTimeCard3;
import com.alvivik.services.api.services.timecardservice.WsTimeCard3Array;
import com.valvaza.Attendance;
import com.valvaza.Store;
import com.valvaza.User;
import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.security.Role;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.BindingProvider;

/**
 * Static helpers that push employees, jobs, time cards and sales to the AlviVik SOAP
 * services. Every call builds a fresh service client that signs in with the store's
 * HOT_SCHEDULES_USERNAME and HOT_SCHEDULES_PASSWORD params.
 */
public class AlviVik {

    /**
     * True only when both HOT_SCHEDULES_CONCEPT and HOT_SCHEDULES_STORE_NUM are set and non-empty.
     * It does not check that they are numeric, so a caller that passes this test can still get
     * NumberFormatException from the Integer.parseInt calls in the other methods.
     */
    public static boolean useAlviVik(Store store) {
        String concept = store.getParam("HOT_SCHEDULES_CONCEPT");
        String storeNum = store.getParam("HOT_SCHEDULES_STORE_NUM");
        return concept != null && concept.length() > 0 && storeNum != null && storeNum.length() > 0;
    }

    /* Employee Service */
    public static String sayHelloEmpService(Store store) {
        // Connectivity probe that returns the service's greeting. It does not go through
        // setTimeouts, so neither the timeout params nor HOT_SCHEDULES_URL affect this call.
        EmpServiceService service = new EmpServiceService();
        service.setHandlerResolver(new MessageHandlerResolver(store.getParam("HOT_SCHEDULES_USERNAME"), store.getParam("HOT_SCHEDULES_PASSWORD")));
        EmpService empService = service.getEmpService();
        return empService.sayHello();
    }

    public static WsEmployeeArray getEmployees(Store store) throws Exception_Exception {
        // A missing or non-numeric param throws NumberFormatException here, before any client is
        // built.
        int concept = Integer.parseInt(store.getParam("HOT_SCHEDULES_CONCEPT"));
        int storeNum = Integer.parseInt(store.getParam("HOT_SCHEDULES_STORE_NUM"));
        EmpServiceService service = new EmpServiceService();
        service.setHandlerResolver(new MessageHandlerResolver(store.getParam("HOT_SCHEDULES_USERNAME"), store.getParam("HOT_SCHEDULES_PASSWORD")));
        EmpService empService = service.getEmpService();
        // setTimeouts edits this port's request context, so it must run after the port is obtained
        // and before the remote call.
        AlviVik.setTimeouts(store, (BindingProvider)empService);
        return empService.getStoreEmployees(concept, storeNum, true);
    }

    /**
     * Sends one employee as a one-element array and returns the service's success flag. A failure
     * is also mailed before returning.
     */
    public static boolean setEmployee(Store store, User user) throws Exception_Exception, DatatypeConfigurationException {
        int concept = Integer.parseInt(store.getParam("HOT_SCHEDULES_CONCEPT"));
        int storeNum = Integer.parseInt(store.getParam("HOT_SCHEDULES_STORE_NUM"));
        EmpServiceService service = new EmpServiceService();
        service.setHandlerResolver(new MessageHandlerResolver(store.getParam("HOT_SCHEDULES_USERNAME"), store.getParam("HOT_SCHEDULES_PASSWORD")));
        EmpService empService = service.getEmpService();
        WsEmployeeArray emps = new WsEmployeeArray();
        List<WsEmployee> list = emps.getItem();
        WsEmployee emp = new WsEmployee();
        AlviVik.setTimeouts(store, (BindingProvider)empService);
        emp.setAddress(StringUtils.getNonNullValue(user.getAddress()));
        // The same user id is used for altId, clientId and empNum. The (int) cast keeps only the
        // low 32 bits, so an id above 2147483647 arrives as a different number.
        emp.setAltId((int)user.getId());
        emp.setCity(StringUtils.getNonNullValue(user.getCity()));
        emp.setClientId((int)user.getId());
        emp.setEmail(StringUtils.getNonNullValue(user.getEmailAddress()));
        emp.setEmpNum((int)user.getId());
        emp.setFName(StringUtils.getNonNullValue(user.getFirstName()));
        emp.setLName(StringUtils.getNonNullValue(user.getLastName()));
        emp.setMobile(StringUtils.getNonNullValue(user.getCellNumber()));
        emp.setPhone(StringUtils.getNonNullValue(user.getHomeNumber()));
        emp.setState(StringUtils.getNonNullValue(user.getState()));
        // Status is -1 for a disabled user and 1 otherwise.
        emp.setStatus(user.isDisabled() ? -1 : 1);
        emp.setStoreNum(storeNum);
        emp.setZipCode(StringUtils.getNonNullValue(user.getPostalCode()));
        // Birth, hire and termination dates are each set only when present, otherwise left unset.
        // Each goes through a GregorianCalendar in the JVM default zone, so the XML value carries
        // that zone's offset.
        if (user.getDateOfBirth() != null) {
            GregorianCalendar date = new GregorianCalendar();
            date.setTime(user.getDateOfBirth());
            emp.setDob(DatatypeFactory.newInstance().newXMLGregorianCalendar(date));
        }
        if (user.getDateHired() != null) {
            GregorianCalendar date = new GregorianCalendar();
            date.setTime(user.getDateHired());
            emp.setHireDate(DatatypeFactory.newInstance().newXMLGregorianCalendar(date));
        }
        if (user.getDateFired() != null) {
            GregorianCalendar date = new GregorianCalendar();
            date.setTime(user.getDateFired());
            emp.setTermDate(DatatypeFactory.newInstance().newXMLGregorianCalendar(date));
        }
        list.add(emp);
        // The success flag both decides whether the errors are mailed and is the method's result.
        WsReturn extempStatus = empService.setEmps(concept, storeNum, emps);
        if (!extempStatus.isSuccess()) {
            AlviVik.processError(extempStatus);
        }
        return extempStatus.isSuccess();
    }

    /**
     * Builds one job entry per role in the user's security for this store. When getSecurity
     * returns null, an empty job array is still sent.
     */
    public static boolean setEmployeeJob(Store store, User user) throws Exception_Exception, DatatypeConfigurationException {
        int concept = Integer.parseInt(store.getParam("HOT_SCHEDULES_CONCEPT"));
        int storeNum = Integer.parseInt(store.getParam("HOT_SCHEDULES_STORE_NUM"));
        EmpServiceService service = new EmpServiceService();
        service.setHandlerResolver(new MessageHandlerResolver(store.getParam("HOT_SCHEDULES_USERNAME"), store.getParam("HOT_SCHEDULES_PASSWORD")));
        EmpService empService = service.getEmpService();
        WsEmpJobArray jobs = new WsEmpJobArray();
        List<WsEmpJob> list = jobs.getItem();
        AlviVik.setTimeouts(store, (BindingProvider)empService);
        if (user.getSecurity(store) != null) {
            Enumeration e = user.getSecurity(store).getRoles();
            while (e.hasMoreElements()) {
                Role role = (Role)e.nextElement();
                WsEmpJob job = new WsEmpJob();
                // The role id serves as both clientId and posJobId, and the user id as posEmpId.
                // Every entry is marked primary, even when the user has several roles.
                job.setClientId((int)role.getId());
                job.setPosEmpId((int)user.getId());
                job.setPosJobId((int)role.getId());
                job.setPrimary(true);
                // Wages are held in cents. A job-title role with its own wage (anything but -1)
                // uses that wage; otherwise the user's wage applies. For example, 1250 becomes
                // 12.5.
                job.setRegWage((float)((role.isJobTitle() && role.getHourlyWages() != -1L ? role.getHourlyWages() : user.getHourlyWages()) / 100.0f));
                job.setStoreNum(storeNum);
                list.add(job);
            }
        }
        // Called even when the list is empty.
        WsReturn extempStatus = empService.setEmpJobs(concept, storeNum, jobs);
        if (!extempStatus.isSuccess()) {
            AlviVik.processError(extempStatus);
        }
        return extempStatus.isSuccess();
    }

    /* Schedule Service */
    public static String sayHelloScheduleService(Store store) {
        // Connectivity probe without setTimeouts, like the other sayHello methods.
        ScheduleServiceService service = new ScheduleServiceService();
        service.setHandlerResolver(new MessageHandlerResolver(store.getParam("HOT_SCHEDULES_USERNAME"), store.getParam("HOT_SCHEDULES_PASSWORD")));
        ScheduleService scheduleService = service.getScheduleService();
        return scheduleService.sayHello();
    }

    /**
     * Asks the schedule service for today's items and returns true when one belongs to this user,
     * and to this role when one is given, and its shift window contains the current moment.
     */
    public static boolean isScheduled(Store store, User user, Role role) throws com.alvivik.services.api.services.scheduleservice.Exception_Exception, DatatypeConfigurationException {
        boolean isScheduled = false;
        int concept = Integer.parseInt(store.getParam("HOT_SCHEDULES_CONCEPT"));
        int storeNum = Integer.parseInt(store.getParam("HOT_SCHEDULES_STORE_NUM"));
        // Minutes of early clock-in allowed, 0 when the param is absent. An empty string still
        // reaches parseInt and throws NumberFormatException.
        int earlyThreshold = store.getParam("CLOCK_IN_ALLOWED_EARLY_TIME") == null ? 0 : Integer.parseInt(store.getParam("CLOCK_IN_ALLOWED_EARLY_TIME"));
        ScheduleServiceService service = new ScheduleServiceService();
        service.setHandlerResolver(new MessageHandlerResolver(store.getParam("HOT_SCHEDULES_USERNAME"), store.getParam("HOT_SCHEDULES_PASSWORD")));
        ScheduleService scheduleService = service.getScheduleService();
        Calendar calendar = Calendar.getInstance();
        HsSimpleDate simpleDate = new HsSimpleDate();
        AlviVik.setTimeouts(store, (BindingProvider)scheduleService);
        // MONTH is 0-based, hence the +1. Only today's schedule is requested.
        simpleDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        simpleDate.setMonth(calendar.get(Calendar.MONTH) + 1);
        simpleDate.setYear(calendar.get(Calendar.YEAR));
        // The same date is passed as both start and end, so only today's items come back. Today is
        // taken in the JVM default zone.
        WsScheduleItem3Array items = scheduleService.getScheduleV3(concept, storeNum, simpleDate, simpleDate);
        Date now = calendar.getTime();
        for (WsScheduleItem3 item : items.getItem()) {
            // Items for other employees are skipped. A null role matches any job; otherwise the
            // item's job id must equal the role id.
            if (item.getEmpPosId() != user.getId() || role != null && item.getJobPosId() != role.getId()) continue;
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // A time not in military form is moved to 24-hour form, so 12 AM becomes hour 0 and
            // 12 PM stays hour 12.
            start.set(item.getInDate().getYear(), item.getInDate().getMonth() - 1, item.getInDate().getDay(), item.getInTime().isMilitaryTime() ? item.getInTime().getHours() :
                    (item.getInTime().getAmPm().equalsIgnoreCase("PM") ? item.getInTime().getHours() % 12 + 12 : item.getInTime().getHours() % 12), item.getInTime().getMinutes(), item.getInTime().getSeconds());
            // The shift start is pulled back by the allowed early minutes;
            // with 10, a 9:00 shift counts from 8:50.
            start.add(Calendar.MINUTE, - earlyThreshold);
            // The end is built the same way but without the early allowance. Because it uses the
            // item's out date, an overnight shift ends on the next day. For example, 11 PM becomes
            // hour 23.
            end.set(item.getOutDate().getYear(), item.getOutDate().getMonth() - 1, item.getOutDate().getDay(), item.getOutTime().isMilitaryTime() ? item.getOutTime().getHours() :
                    (item.getOutTime().getAmPm().equalsIgnoreCase("PM") ? item.getOutTime().getHours() % 12 + 12 : item.getOutTime().getHours() % 12), item.getOutTime().getMinutes(),
                    item.getOutTime().getSeconds());
            // Both comparisons are strict, so a moment exactly at the adjusted start or at the end
            // does not count. The first match ends the loop.
            if (start.getTime().before(now) && end.getTime().after(now)) {
                isScheduled = true;
                break;
            }
        }
        return isScheduled;
    }

    /* Time Card Service */
    public static String sayHelloTimeCardService(Store store) {
        // Connectivity probe without setTimeouts.
        TimeCardServiceService service = new TimeCardServiceService();
        service.setHandlerResolver(new MessageHandlerResolver(store.getParam("HOT_SCHEDULES_USERNAME"), store.getParam("HOT_SCHEDULES_PASSWORD")));
        TimeCardService timeCardService = service.getTimeCardService();
        return timeCardService.sayHello();
    }

    public static boolean setTimeCards(Connection conn, Store store, Attendance attendance) throws com.alvivik.services.api.services.timecardservice.Exception_Exception, DatatypeConfigurationException, ParseException, SQLException {
        // Wraps the single record in a set so it goes through the same range and merge logic.
        TreeSet<Attendance> attendances = new TreeSet<Attendance>();
        attendances.add(attendance);
        return AlviVik.setTimeCards(conn, store, attendances);
    }

    /**
     * Sends every finished attendance record in the whole days spanned by the given records,
     * including stored ones, and returns true only when the service reports success. It returns
     * false when nothing is sent.
     */
    public static boolean setTimeCards(Connection conn, Store store, TreeSet<Attendance> attendances) throws com.alvivik.services.api.services.timecardservice.Exception_Exception, DatatypeConfigurationException, ParseException, SQLException {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        boolean processed = false;
        format.setTimeZone(store.getTimeZone());
        // The live date is parsed as a date in the store's time zone. A malformed value throws
        // ParseException.
        Date liveDate = store.getParam("HOT_SCHEDULES_LIVE_DATE") == null ? null : format.parse(store.getParam("HOT_SCHEDULES_LIVE_DATE"));
        int concept = Integer.parseInt(store.getParam("HOT_SCHEDULES_CONCEPT"));
        int storeNum = Integer.parseInt(store.getParam("HOT_SCHEDULES_STORE_NUM"));
        TimeCardServiceService service = new TimeCardServiceService();
        service.setHandlerResolver(new MessageHandlerResolver(store.getParam("HOT_SCHEDULES_USERNAME"), store.getParam("HOT_SCHEDULES_PASSWORD")));
        TimeCardService timeCardService = service.getTimeCardService();
        WsTimeCard3Array timecards = new WsTimeCard3Array();
        List<WsTimeCard3> list = timecards.getItem();
        GregorianCalendar calendar = new GregorianCalendar();
        Date start = null;
        Date end = null;
        com.alvivik.services.api.services.timecardservice.HsSimpleDate endDate = null;
        AlviVik.setTimeouts(store, (BindingProvider)timeCardService);
        // Finds the earliest and latest final start among records that are not still clocked in.
        // Records still clocked in take no part in the range.
        for (Attendance attendance : attendances) {
            if (attendance.isClockedIn()) continue;
            if (start == null || start.after(attendance.getFinalStart())) {
                start = attendance.getFinalStart();
            }
            // end moves only to a strictly later start. With starts 3/4 14:10, 3/6 09:00 and 3/5
            // 08:00, start ends as 3/4 14:10 and end as 3/6 09:00.
            if (end != null && ! end.before(attendance.getFinalStart())) continue;
            end = attendance.getFinalStart();
        }
        // When every record is still clocked in, or the set is empty, no range exists, the list
        // stays empty and no call is made.
        if (start != null && end != null) {
            // These steps widen the range to whole days in the JVM default zone. Example: starts 3/4
            // 14:10 and 3/6 09:00 give 3/4 00:00:00.000 to 3/6 23:59:59.999.
            calendar.setTime(start);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            start = calendar.getTime();
            calendar.setTime(end);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            end = calendar.getTime();
            // Stored records come first. addAll adds a caller's record only when no element
            // compares equal to it, so for a matching pair the stored or cached object is the one
            // sent.
            TreeSet<Attendance> all = AlviVik.getAttendance(conn, store, start, end);
            all.addAll(attendances);
            for (Attendance attendance : all) {
                if (attendance.isClockedIn()) continue;
                // Records starting on or before the live date are skipped. The check uses
                // getStart, while the times sent use the final start and end.
                if (liveDate != null && ! liveDate.before(attendance.getStart())) continue;
                WsTimeCard3 timecard = new WsTimeCard3();
                // The business date is the calendar day of the final start in the JVM default
                // zone, not the store's zone.
                calendar.setTime(attendance.getFinalStart());
                XMLGregorianCalendar clockIn = DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
                com.alvivik.services.api.services.timecardservice.HsSimpleDate businessDate = new com.alvivik.services.api.services.timecardservice.HsSimpleDate();
                businessDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                businessDate.setMonth(calendar.get(Calendar.MONTH) + 1);
                businessDate.setYear(calendar.get(Calendar.YEAR));
                calendar.setTime(attendance.getFinalEnd());
                XMLGregorianCalendar clockOut = DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
                // Breaks are in hundredths of an hour and are rounded to minutes. For example, 25
                // gives 60*25/100.0 = 15.
                timecard.setBreakMinutes(Math.round(60 * attendance.getTotalBreaks() / 100.0));
                timecard.setEmpPosId((int)attendance.getUser().getId());
                timecard.setExtId(attendance.getId());
                // A record without a role is sent with job id -1 and an empty job name.
                timecard.setJobExtId(attendance.getRole() == null ? -1 : (int)attendance.getRole().getId());
                timecard.setJobName(attendance.getRole() == null ? "" : attendance.getRole().getName());
                // Hours are in hundredths, so 850 becomes 8.5. Overtime minutes and the totals are
                // sent as zero, leaving only the hour and wage fields filled.
                timecard.setOvtHrs((float)attendance.getOvertimeHours() / 100.0f);
                timecard.setOvtMins(0);
                timecard.setOvtTtl(0.0f);
                // Rate and wage are each scaled by 100, hence the division by 10000. A rate of 150
                // with a wage of 1200 gives 150*1200/10000 = 18.0.
                timecard.setOvtWage((float)attendance.getOvertimeRate() * attendance.getHourlyWages() / 10000.0f);
                timecard.setRegHrs((float)attendance.getHours() / 100.0f);
                timecard.setRegTtl(0.0f);
                timecard.setRegWage((float)attendance.getHourlyWages() / 100.0f);
                timecard.setSpcHrs(0.0f);
                timecard.setSpcTtl(0.0f);
                timecard.setStoreNum(storeNum);
                timecard.setBusinessDate(businessDate);
                timecard.setClockIn(clockIn);
                if (clockOut != null) {
                    timecard.setClockOut(clockOut);
                }
                list.add(timecard);
            }
        }
        // The service is called only when at least one card was built.
        if (! list.isEmpty()) {
            calendar.setTime(start);
            com.alvivik.services.api.services.timecardservice.HsSimpleDate startDate = new com.alvivik.services.api.services.timecardservice.HsSimpleDate();
            startDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            startDate.setMonth(calendar.get(Calendar.MONTH) + 1);
            startDate.setYear(calendar.get(Calendar.YEAR));
            if (end != null) {
                calendar.setTime(end);
                endDate = new com.alvivik.services.api.services.timecardservice.HsSimpleDate();
                endDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                endDate.setMonth(calendar.get(Calendar.MONTH) + 1);
                endDate.setYear(calendar.get(Calendar.YEAR));
            }
            // The date range sent is whole days, from the earliest to the latest final start found
            // among the given records.
            com.alvivik.services.api.services.timecardservice.WsReturn timeCardStatus = timeCardService.setTimeCardsV3(concept, storeNum, timecards, startDate, endDate == null ? startDate : endDate);
            if (!timeCardStatus.isSuccess()) {
                AlviVik.processError(timeCardStatus);
            }
            // The result reflects only this single call. The error mail is sent before returning.
            processed = timeCardStatus.isSuccess();
        }
        return processed;
    }

    /**
     * Loads the store's attendance whose effective start lies in [start, end], inclusive. The
     * effective start is start_reconciled_date when it is set, otherwise start_date.
     */
    private static TreeSet<Attendance> getAttendance(Connection conn, Store store, Date start, Date end) throws SQLException {
        TreeSet<Attendance> attendance = new TreeSet<Attendance>();
        String sql = "select attendance_id, remote_id attendance_remote_id, last_updated attendance_last_updated, user_id attendance_user_id, role_id attendance_role_id, start_date attendance_start_date, end_date attendance_end_date, cash_tips attendance_cash_tips, non_cash_tips attendance_non_cash_tips, delivery_charges attendance_delivery_charges, tip_out attendance_tip_out, hourly_wages attendance_hourly_wages, gross_sales attendance_gross_sales, tax attendance_tax, start_force_user_id attendance_start_force_user_id, start_force_reason attendance_start_force_reason, start_reconciled_date attendance_start_reconciled_date, start_reconciled_user_id attendance_start_reconciled_user_id, start_reconciled_note attendance_start_reconciled_note, end_reconciled_date attendance_end_reconciled_date, end_reconciled_user_id attendance_end_reconciled_user_id, end_reconciled_note attendance_end_reconciled_note, pay_period_start_date attendance_pay_period_start_date, pay_period_end_date attendance_pay_period_end_date, date_created attendance_date_created, date_updated attendance_date_updated  from user_attendance  where ((start_reconciled_date is null and start_date >= ? and start_date <= ?) or  (start_reconciled_date is not null and start_reconciled_date >= ? and start_reconciled_date <= ?)) and store_id=? ";
        try (PreparedStatement stmt = conn.prepareStatement(sql);){
            // The same bounds fill both branches of the OR: parameters 1 and 2 bound start_date,
            // and 3 and 4 bound start_reconciled_date.
            stmt.setTimestamp(1, new Timestamp(start.getTime()));
            stmt.setTimestamp(2, new Timestamp(end.getTime()));
            stmt.setTimestamp(3, new Timestamp(start.getTime()));
            stmt.setTimestamp(4, new Timestamp(end.getTime()));
            stmt.setLong(5, store.getId());
            try (ResultSet rs = stmt.executeQuery();){
                while (rs.next()) {
                    // Prefer the store's cached attendance; otherwise load it from the row
                    Attendance current = store.getAttendance(rs.getLong("attendance_id"));
                    if (current == null) {
                        // The new record gets its user from the system registry, then the
                        // serializer fills the remaining fields from this result set row.
                        current = new Attendance(store, com.valvaza.mysql.System.getInstance().getUser(rs.getLong("attendance_user_id")));
                        current.getSerializer(store).read(conn, rs);
                    }
                    attendance.add(current);
                }
            }
        }
        return attendance;
    }

    /* Sales Item Service */
    public static String sayHelloSalesItemService(Store store) {
        // Connectivity probe without setTimeouts.
        SalesItemServiceService service = new SalesItemServiceService();
        service.setHandlerResolver(new MessageHandlerResolver(store.getParam("HOT_SCHEDULES_USERNAME"), store.getParam("HOT_SCHEDULES_PASSWORD")));
        SalesService salesService = service.getSalesService();
        return salesService.sayHello();
    }

    /**
     * Sends sales for every batch after the last one recorded, up to but not including
     * store.getBatchId(). It stops at the first batch that fails, and returns false in that case.
     */
    public static boolean setSalesItems(Store store) throws com.alvivik.services.api.services.salesservice.Exception_Exception, DatatypeConfigurationException, ParseException, SQLException, InterruptedException {
        boolean processed = true;
        // An absent or empty last batch id yields -1, so without a live date the walk starts at
        // batch 0.
        long lastBatchId = store.getParam("HOT_SCHEDULES_LAST_BATCH_ID") == null || store.getParam("HOT_SCHEDULES_LAST_BATCH_ID").length() == 0 ?
                -1L : Long.parseLong(store.getParam("HOT_SCHEDULES_LAST_BATCH_ID"));
        try (Connection conn = SerializerAdapter.getConnection();){
            // With no batch recorded yet, the starting point comes from the live date instead.
            if (store.getParam("HOT_SCHEDULES_LAST_BATCH_ID") == null || store.getParam("HOT_SCHEDULES_LAST_BATCH_ID").length() == 0) {
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
                format.setTimeZone(store.getTimeZone());
                Date liveDate = store.getParam("HOT_SCHEDULES_LIVE_DATE") == null ? null : format.parse(store.getParam("HOT_SCHEDULES_LIVE_DATE"));
                if (liveDate != null) {
                    // Finds the first batch opened on or after the live date.
                    try (PreparedStatement stmt = conn.prepareStatement("select min(batch_id) batch_id from store_history where store_id=? and opened_on>=?");){
                        stmt.setLong(1, store.getId());
                        stmt.setTimestamp(2, new Timestamp(liveDate.getTime()));
                        try (ResultSet rs = stmt.executeQuery();){
                            // getLong returns 0 for SQL NULL, which min gives when no batch
                            // matches. Either way the value is decremented, so a minimum of 42
                            // starts the walk at 42, and no match yields -1 and a start at 0.
                            if (rs.next() && (lastBatchId = rs.getLong("batch_id")) >= 0L) {
                                --lastBatchId;
                            }
                        }
                    }
                }
            }
            // processed is part of the loop test, so a failed batch ends the walk. Since its id is
            // not recorded, the next run retries it.
            for (long i = lastBatchId + 1L; i < store.getBatchId() && processed; ++i) {
                // On failure, continue reaches the loop test and exits. Only a successful batch
                // gets its id saved.
                if (!(processed = AlviVik.setSalesItems(conn, store, i))) continue;
                // The store lock is held while its params are changed and written, and the finally
                // block always releases it.
                Object lock = com.valvaza.mysql.System.getInstance().lock(store);
                // Auto-commit is turned off so that the param write commits as one unit.
                conn.setAutoCommit(false);
                try {
                    // Recording i lets the next run resume at i+1, even after a later batch fails.
                    store.addParam("HOT_SCHEDULES_LAST_BATCH_ID", Long.toString(i));
                    store.getSerializer(com.valvaza.mysql.System.getInstance()).write(conn);
                    conn.commit();
                }
                catch (Exception x) {
                    // On failure, the write is rolled back and the store is reloaded so the
                    // in-memory param matches the database again. The exception is then rethrown.
                    conn.rollback();
                    x.printStackTrace();
                    com.valvaza.mysql.System.getInstance().reload(store);
                    throw x;
                }
                finally {
                    com.valvaza.mysql.System.getInstance().release(store, lock);
                }
                // Reached only on success. After a throw, the try-with-resources block closes the
                // connection.
                conn.setAutoCommit(true);
            }
        }
        return processed;
    }

    /**
     * Sends one batch's sales, summed per time bucket, order type and sales category. It returns
     * true when the batch is skipped or nothing is sent, and otherwise the service's success flag.
     */
    public static boolean setSalesItems(Connection conn, Store store, long batchId) throws com.alvivik.services.api.services.salesservice.Exception_Exception, DatatypeConfigurationException, ParseException, SQLException {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        boolean processed = true;
        format.setTimeZone(store.getTimeZone());
        Date liveDate = store.getParam("HOT_SCHEDULES_LIVE_DATE") == null ? null : format.parse(store.getParam("HOT_SCHEDULES_LIVE_DATE"));
        Date start = null;
        Date end = null;
        // Reads the batch's open and close times. A missing row or a null time leaves start or end
        // null, which skips the batch.
        try (PreparedStatement stmt = conn.prepareStatement("select opened_on, closed_on from store_history where store_id=? and batch_id=?");){
            stmt.setLong(1, store.getId());
            stmt.setLong(2, batchId);
            try (ResultSet rs = stmt.executeQuery();){
                if (rs.next()) {
                    start = rs.getTimestamp("opened_on") == null ? null : new Date(rs.getTimestamp("opened_on").getTime());
                    end = rs.getTimestamp("closed_on") == null ? null : new Date(rs.getTimestamp("closed_on").getTime());
                }
            }
        }
        // The batch must be closed and must have opened strictly after the live date, when one is
        // set.
        if (start != null && (liveDate == null || start.after(liveDate)) && end != null) {
            int concept = Integer.parseInt(store.getParam("HOT_SCHEDULES_CONCEPT"));
            int storeNum = Integer.parseInt(store.getParam("HOT_SCHEDULES_STORE_NUM"));
            // Optional cap on items per call. null means no cap, and a non-numeric value throws
            // NumberFormatException.
            Integer batchSize = store.getParam("HOT_SCHEDULES_BATCH_SIZE") == null || store.getParam("HOT_SCHEDULES_BATCH_SIZE").isEmpty() ? null : new Integer(store.getParam("HOT_SCHEDULES_BATCH_SIZE"));
            // Bucket width in minutes, 15 when absent or empty.
            int salesInterval = store.getParam("HOT_SCHEDULES_SALES_INTERVAL") == null || store.getParam("HOT_SCHEDULES_SALES_INTERVAL").isEmpty() ? 15 : Integer.parseInt(store.getParam("HOT_SCHEDULES_SALES_INTERVAL"));
            SalesItemServiceService service = new SalesItemServiceService();
            service.setHandlerResolver(new MessageHandlerResolver(store.getParam("HOT_SCHEDULES_USERNAME"), store.getParam("HOT_SCHEDULES_PASSWORD")));
            SalesService salesService = service.getSalesService();
            WsSalesItem3Array sales = new WsSalesItem3Array();
            List<WsSalesItem3> list = sales.getItem();
            Calendar calendar = Calendar.getInstance();
            AlviVik.setTimeouts(store, (BindingProvider)salesService);
            calendar.setTime(start);
            com.alvivik.services.api.services.salesservice.HsSimpleDate startDate = new com.alvivik.services.api.services.salesservice.HsSimpleDate();
            startDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            startDate.setMonth(calendar.get(Calendar.MONTH) + 1);
            startDate.setYear(calendar.get(Calendar.YEAR));
            calendar.setTime(end);
            com.alvivik.services.api.services.salesservice.HsSimpleDate endDate = new com.alvivik.services.api.services.salesservice.HsSimpleDate();
            endDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            endDate.setMonth(calendar.get(Calendar.MONTH) + 1);
            endDate.setYear(calendar.get(Calendar.YEAR));
            // Rows are grouped into buckets of floor(unix seconds / (interval*60)), which is
            // 900-second buckets at 15 minutes. Amounts for order type -9 are negated. Deposit
            // selections are excluded, and the category comes from getSalesCatId.
            try (PreparedStatement stmt = conn.prepareStatement("select FLOOR(UNIX_TIMESTAMP(s.local_created)/" + salesInterval * 60 + ") created, co.type, " + AlviVik.getSalesCatId("rg.recipe_group_id", "s.class", "sales_cat_id") + ", " + "SUM(IF(co.type=" + -9 + ",-s.total_amount,s.total_amount)) total_amount, " + "SUM(IF(co.type=" + -9 + ",-s.complimentary_amount,s.complimentary_amount)) comp_amount, " + "SUM(IF(co.type=" + -9 + ",-s.discount_amount,s.discount_amount)) discount_amount " + "from customer_order co join selection s on co.customer_order_id = s.customer_order_id " + "left outer join recipe_group_recipes rgr on rgr.recipe_id = s.recipe_id " + "left outer join recipe_group rg on rg.recipe_group_id = rgr.recipe_group_id " + "where co.store_id=? and co.batch_id=? and s.class <> 'com.valvaza.DepositSelection' " + "group by created, co.type, sales_cat_id");){
                stmt.setLong(1, store.getId());
                stmt.setLong(2, batchId);
                try (ResultSet rs = stmt.executeQuery();){
                    // Once the list reaches the cap, reading stops, and rows past it are not sent
                    // for this batch.
                    while (rs.next() && (batchSize == null || list.size() < batchSize)) {
                        WsSalesItem3 item = new WsSalesItem3();
                        // Turns the bucket number back into the bucket's start. Bucket 2000000 at
                        // 15 minutes is 2000000*900 seconds after the epoch, times 1000 for
                        // milliseconds.
                        Date created = new Date(rs.getLong("created") * (long)salesInterval * 60L * 1000L);
                        // Net in currency units: total minus comp minus discount, all in cents.
                        // For example, 12500-500-1000 gives 110.0.
                        float total = (rs.getLong("total_amount") - rs.getLong("comp_amount") - rs.getLong("discount_amount")) / 100.0f;
                        // Totals of 999999.0 or more are skipped. A skipped row does not count
                        // toward the batch size.
                        if (total >= 999999.0f) continue;
                        // Every item carries employee id 1.
                        item.setEmpId(1);
                        // The revenue center is the order type's absolute value, so type -9
                        // becomes 9.
                        item.setRvc(Math.abs(rs.getInt("type")));
                        item.setSalesCat(rs.getInt("sales_cat_id"));
                        item.setStoreNum(storeNum);
                        item.setTtl(total);
                        // Every item takes the batch's opening day as its business date, while
                        // transDate is the bucket's own day, which differs for batches that span
                        // midnight.
                        item.setBusinessDate(startDate);
                        // The bucket's day and time are read in the JVM default zone.
                        calendar.setTime(created);
                        com.alvivik.services.api.services.salesservice.HsSimpleDate transDate = new com.alvivik.services.api.services.salesservice.HsSimpleDate();
                        transDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                        transDate.setMonth(calendar.get(Calendar.MONTH) + 1);
                        transDate.setYear(calendar.get(Calendar.YEAR));
                        item.setTransDate(transDate);
                        HsSimpleTime transTime = new HsSimpleTime();
                        // The hour is taken from HOUR_OF_DAY, which is 24-hour,
                        // matching military time.
                        transTime.setMilitaryTime(true);
                        transTime.setHours(calendar.get(Calendar.HOUR_OF_DAY));
                        transTime.setMinutes(calendar.get(Calendar.MINUTE));
                        transTime.setSeconds(calendar.get(Calendar.SECOND));
                        item.setTransTime(transTime);
                        list.add(item);
                    }
                }
            }
            if (!list.isEmpty()) {
                // The range sent runs from the batch's opening day to its closing day.
                com.alvivik.services.api.services.salesservice.WsReturn salesStatus = salesService.setSalesItemsV3(concept, storeNum, sales, startDate, endDate);
                if (!salesStatus.isSuccess()) {
                    AlviVik.processError(salesStatus);
                }
                processed = salesStatus.isSuccess();
            }
        }
        return processed;
    }

    /**
     * Builds a SQL expression for the sales category. It is the recipe group id when the left join
     * found one; otherwise the selection class maps to '2' through '10', and any other class gives
     * '1'. For example, a ComboSelection with no group gives '2'.
     */
    private static String getSalesCatId(String groupIdField, String classField, String alias) {
        return "IFNULL(" + groupIdField + ",IF(" + classField + " = 'com.valvaza.ComboSelection','2',IF(" + classField + " = 'com.valvaza.GiftCardSelection','3',IF(" + classField + " = 'com.valvaza.DepositSelection','4',IF(" + classField + " = 'com.valvaza.DeliveryChargeSelection','5',IF(" + classField + " = 'com.valvaza.SacoaSelection','6',IF(" + classField + " = 'com.valvaza.PercentageSelection','7',IF(" + classField + " = 'com.valvaza.OverageSelection','8',IF(" + classField + " = 'com.valvaza.RoundingSelection','9',IF(" + classField + " = 'com.valvaza.WineEmotionSelection','10','1')))))))))) " + alias;
    }

    /**
     * One overload exists per service's WsReturn type, since each service package has its own
     * class. All three forward the error list to sendMail.
     */
    private static void processError(WsReturn extempStatus) {
        AlviVik.sendMail(extempStatus.getErrors());
    }

    private static void processError(com.alvivik.services.api.services.timecardservice.WsReturn timeCardStatus) {
        AlviVik.sendMail(timeCardStatus.getErrors());
    }

    private static void processError(com.alvivik.services.api.services.salesservice.WsReturn salesStatus) {
        AlviVik.sendMail(salesStatus.getErrors());
    }

    /**
     * Joins the error strings, each followed by a newline, into one mail body. Any failure while
     * mailing is printed and not thrown, so the caller still returns the service's flag.
     */
    private static void sendMail(List<String> list) {
        String body = "";
        for (String s : list) {
            body = body + s + "\n";
        }
        try {
            ResourceBundle resource = ResourceBundle.getInstance();
            // Addresses come from the SYSTEM_EMAIL and EXCEPTION_EMAIL resource keys. The subject
            // is fixed and the mail is dated now.
            com.valvaza.mysql.System.getInstance().sendMail(resource.getString("SYSTEM_EMAIL"), resource.getString("EXCEPTION_EMAIL"), null, null, "AlviVik Error: ", body, new Date());
        }
        catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Timeouts are in milliseconds, defaulting to 5000 for a request and 1000 for a connect. These
     * property keys are those of the JAX-WS RI (jaxws-rt). A non-numeric param throws
     * NumberFormatException. HOT_SCHEDULES_URL (http://host:port), when set, takes the requests in
     * place of the host the WSDL names (the stand-in on this machine).
     */
    private static void setTimeouts(Store store, BindingProvider bindingProvider) {
        Map<String, Object> requestContext = bindingProvider.getRequestContext();
        String connectTimeout = store.getParam("HOT_SCHEDULES_CONNECT_TIMEOUT");
        String requestTimeout = store.getParam("HOT_SCHEDULES_REQUEST_TIMEOUT");
        // Values are stored as Integer objects. Both keys are set on every call, so a port never
        // keeps the library's own defaults.
        requestContext.put("com.sun.xml.ws.request.timeout", requestTimeout == null || requestTimeout.isEmpty() ? 5000 : Integer.parseInt(requestTimeout));
        requestContext.put("com.sun.xml.ws.connect.timeout", connectTimeout == null || connectTimeout.isEmpty() ? 1000 : Integer.parseInt(connectTimeout));
        String url = store.getParam("HOT_SCHEDULES_URL");
        if (url != null && !url.isEmpty()) {
            requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url + java.net.URI.create((String)requestContext.get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY)).getPath());
        }
    }
}
