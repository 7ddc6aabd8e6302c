// Stand-in for the AlviVik employee service.
package com.alvivik.standin;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.jws.WebService;

import com.alvivik.services.api.services.empservice.EmpService;
import com.alvivik.services.api.services.empservice.WsEmpJob;
import com.alvivik.services.api.services.empservice.WsEmpJobArray;
import com.alvivik.services.api.services.empservice.WsEmployee;
import com.alvivik.services.api.services.empservice.WsEmployeeArray;
import com.alvivik.services.api.services.empservice.WsJobArray;
import com.alvivik.services.api.services.empservice.WsReturn;

/**
 * Stand-in for the AlviVik employee service: keeps the employees it is sent by employee number
 * and their jobs by employee and job POS ids, one sent again replacing the one kept.
 */
@WebService(endpointInterface = "com.alvivik.services.api.services.empservice.EmpService",
		targetNamespace = "http://services.alvivik.com/api/services/EmpService", serviceName = "EmpServiceService", portName = "EmpService")
public class Employees implements EmpService {
	private final Map<String, TreeMap<Integer, WsEmployee>> employees = new HashMap<>();
	private final Map<String, TreeMap<String, WsEmpJob>> jobs = new HashMap<>();

	private static WsReturn success(int count) {
		WsReturn status = new WsReturn();
		status.setSuccess(true);
		status.setSuccessCount(count);
		return status;
	}

	public String sayHello() {
		return "Hello from the employee service";
	}

	public synchronized WsReturn setEmps(int concept, int storeNum, WsEmployeeArray emps) {
		TreeMap<Integer, WsEmployee> kept = employees.computeIfAbsent(Server.key(concept, storeNum), k -> new TreeMap<>());
		for (WsEmployee emp : emps.getItem())
			kept.put(emp.getEmpNum(), emp);
		return success(emps.getItem().size());
	}

	/** The employees kept; with activeOnly, those whose status is not negative. */
	public synchronized WsEmployeeArray getStoreEmployees(int concept, int storeNum, boolean activeOnly) {
		WsEmployeeArray array = new WsEmployeeArray();
		for (WsEmployee emp : employees.getOrDefault(Server.key(concept, storeNum), new TreeMap<>()).values()) {
			if (!activeOnly || emp.getStatus() >= 0)
				array.getItem().add(emp);
		}
		return array;
	}

	public synchronized WsReturn setEmpJobs(int concept, int storeNum, WsEmpJobArray jobs) {
		TreeMap<String, WsEmpJob> kept = this.jobs.computeIfAbsent(Server.key(concept, storeNum), k -> new TreeMap<>());
		for (WsEmpJob job : jobs.getItem())
			kept.put(job.getPosEmpId() + "/" + job.getPosJobId(), job);
		return success(jobs.getItem().size());
	}

	public synchronized WsEmpJobArray getEmpJobs(int concept, int storeNum) {
		WsEmpJobArray array = new WsEmpJobArray();
		array.getItem().addAll(jobs.getOrDefault(Server.key(concept, storeNum), new TreeMap<>()).values());
		return array;
	}

	public WsJobArray getStoreJobs(int concept, int storeNum) {
		throw new UnsupportedOperationException("getStoreJobs: not kept by the stand-in");
	}
}
