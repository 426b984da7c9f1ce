// Stand-in server for the app's back end: the company's data, kept in memory and seeded from seed.json.
package hrmstub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.odata4j.edm.EdmSimpleType;

/**
 * Tables of rows (property name to value) named after the entity types they fill. Values are kept as
 * String (also Guids, lower case), Integer, BigDecimal, Boolean or LocalDateTime.
 */
class HrmData {
	static final String COOKIE = ".ASPXAUTH";
	private static final Pattern GUID = Pattern.compile("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}");
	/** A date relative to the run day: "T+3", "T-40 8:00", or "1990|T+2" (that month and day in 1990). */
	private static final Pattern RELATIVE = Pattern.compile("(?:(\\d{4})\\|)?T([+-]\\d+)?(?:\\s+(\\d+):(\\d+))?");
	private static final Pattern NUMBER = Pattern.compile("\\d+");

	final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	final Map<String, Object> settings = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	HrmData(File seed) throws IOException {
		Map<String, Object> json;
		try (Reader in = new InputStreamReader(new FileInputStream(seed), UTF_8)) {
			json = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.BIG_DECIMAL).create().fromJson(in, Map.class);
		}
		for (Map.Entry<String, Object> table : json.entrySet()) {
			if (!(table.getValue() instanceof List)) {
				settings.put(table.getKey(), table.getValue());
				continue;
			}
			for (Map<String, Object> seeded : (List<Map<String, Object>>) table.getValue()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (Map.Entry<String, Object> p : seeded.entrySet())
					row.put(p.getKey(), conv(table.getKey(), p.getKey(), p.getValue()));
				t(table.getKey()).add(row);
			}
		}
		for (Map<String, Object> unit : t("OrganizationUnit")) {
			String path = "";
			for (Map<String, Object> u : t("OrganizationUnit"))
				if (unit.get("MISACode").toString().startsWith(u.get("MISACode").toString()))
					path += (path.isEmpty() ? "" : " / ") + u.get("OrganizationUnitName");
			unit.put("OrganizationUnitMapPath", path);
		}
		for (Map<String, Object> e : t("Employee")) {
			Map<String, Object> unit = get("OrganizationUnit", "OrgnizationUnitID", e.get("OrganizationUnitID"));
			for (String p : new String[] { "OrganizationUnitName", "OrganizationUnitCode", "MISACode", "OrganizationUnitMapPath" })
				e.put(p, unit.get(p));
			e.put("EmployeeBirthdate", e.get("BirthDate"));
			e.put("ReceiveDate", e.get("HireDate"));
		}
		// payslips are seeded as "Ago" months before the run month; their totals come from their items
		for (Map<String, Object> s : t("EmployeeSalarySheet")) {
			LocalDate month = LocalDate.now().minusMonths(((BigDecimal) s.remove("Ago")).intValue());
			s.put("SalarySheetYear", month.getYear());
			s.put("SalarySheetMonth", month.getMonthOfYear());
			BigDecimal income = sum(s.get("IncomeItems")), deduction = sum(s.get("DeductionItems"));
			s.put("TotalIncome", income);
			s.put("TotalDeduction", deduction);
			s.put("ActualAmount", income.subtract(deduction).subtract((BigDecimal) s.get("Advance")));
		}
	}

	private static BigDecimal sum(Object items) {
		BigDecimal total = BigDecimal.ZERO;
		for (String item : items.toString().split("@"))
			total = total.add(new BigDecimal(item.substring(item.indexOf('=') + 1)));
		return total;
	}

	List<Map<String, Object>> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	Map<String, Object> get(String table, String key, Object value) {
		for (Map<String, Object> row : t(table))
			if (value != null && value.equals(row.get(key)))
				return row;
		return null;
	}

	List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : t(table))
			if (test.test(row))
				rows.add(row);
		return rows;
	}

	Map<String, Object> emp(Object id) {
		return get("Employee", "EmployeeID", id);
	}

	/** Writes Key=Value pairs into a row, typed by the table's entity type; keys no entity type knows are left out. */
	void apply(String table, Map<String, Object> row, Map<String, String> info) {
		for (Map.Entry<String, String> p : info.entrySet())
			if (HrmService.typeOf(table, p.getKey()) != null)
				row.put(p.getKey(), conv(table, p.getKey(), p.getValue()));
	}

	/** The session token of a user: the same for every log-in, so a restarted server still knows it. */
	static String token(Map<String, Object> user) {
		return UUID.nameUUIDFromBytes(("session:" + user.get("UserName").toString().toLowerCase()).getBytes(UTF_8)).toString();
	}

	Map<String, Object> login(String userName, String password) {
		for (Map<String, Object> u : t("User"))
			if (u.get("UserName").toString().equalsIgnoreCase(userName) && u.get("Password").equals(password))
				return u;
		return null;
	}

	/** The user whose session cookie the Cookie header holds, if the company code is this company's. */
	Map<String, Object> session(String cookie, String companyCode) {
		if (cookie == null || !settings.get("CompanyCode").toString().equalsIgnoreCase(companyCode))
			return null;
		for (String pair : cookie.split(";")) {
			String[] nv = pair.trim().split("=", 2);
			if (nv.length == 2 && nv[0].equals(COOKIE))
				for (Map<String, Object> u : t("User"))
					if (token(u).equals(nv[1]))
						return u;
		}
		return null;
	}

	static boolean active(Map<String, Object> e, LocalDateTime at) {
		LocalDateTime hired = (LocalDateTime) e.get("HireDate"), left = (LocalDateTime) e.get("TerminationDate");
		return (hired == null || !hired.isAfter(at)) && (left == null || left.isAfter(at));
	}

	static Object conv(String table, String prop, Object value) {
		EdmSimpleType<?> type = HrmService.typeOf(table, prop);
		return type != null ? conv(value, type) : prop.endsWith("Date") ? conv(value, EdmSimpleType.DATETIME) : value;
	}

	static Object conv(Object value, EdmSimpleType<?> type) {
		if (value == null || type == EdmSimpleType.STRING)
			return value == null ? null : value.toString();
		String s = value.toString().trim();
		if (s.isEmpty() || s.equals("null"))
			return null;
		if (type == EdmSimpleType.GUID)
			return (GUID.matcher(s).matches() ? s : UUID.nameUUIDFromBytes(s.getBytes(UTF_8)).toString()).toLowerCase();
		if (type == EdmSimpleType.INT32)
			return new BigDecimal(s).intValue();
		if (type == EdmSimpleType.DECIMAL)
			return new BigDecimal(s.replace(",", ""));
		if (type == EdmSimpleType.BOOLEAN)
			return Boolean.valueOf(s);
		return date(s);
	}

	/** Reads "y-M-d[ H:mm[:ss]]", "datetime'yyyy-MM-dd'", ISO text or a run-day relative date (see RELATIVE). */
	static LocalDateTime date(String s) {
		Matcher rel = RELATIVE.matcher(s);
		if (rel.matches()) {
			LocalDate day = LocalDate.now().plusDays(rel.group(2) == null ? 0 : Integer.parseInt(rel.group(2)));
			if (rel.group(1) != null)
				day = day.withYear(Integer.parseInt(rel.group(1)));
			return day.toLocalDateTime(org.joda.time.LocalTime.MIDNIGHT).plusHours(rel.group(3) == null ? 0 : Integer.parseInt(rel.group(3)))
					.plusMinutes(rel.group(4) == null ? 0 : Integer.parseInt(rel.group(4)));
		}
		int[] f = new int[6];
		Matcher n = NUMBER.matcher(s);
		for (int i = 0; i < 6 && n.find(); i++)
			f[i] = Integer.parseInt(n.group());
		return new LocalDateTime(f[0], f[1], f[2], f[3], f[4], f[5]);
	}
}
