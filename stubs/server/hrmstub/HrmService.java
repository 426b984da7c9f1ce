// Stand-in server for the app's back end: the OData service HRMMobileServiceAuth.svc, as an odata4j producer.
package hrmstub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.container.ContainerRequestFilter;
import com.sun.jersey.spi.container.ContainerResponse;
import com.sun.jersey.spi.container.ContainerResponseFilter;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Years;
import org.odata4j.core.Guid;
import org.odata4j.core.OCollection;
import org.odata4j.core.OCollections;
import org.odata4j.core.OEntities;
import org.odata4j.core.OEntityKey;
import org.odata4j.core.OFunctionParameter;
import org.odata4j.core.OObject;
import org.odata4j.core.OProperties;
import org.odata4j.core.OProperty;
import org.odata4j.edm.EdmCollectionType;
import org.odata4j.edm.EdmDataServices;
import org.odata4j.edm.EdmEntityContainer;
import org.odata4j.edm.EdmEntitySet;
import org.odata4j.edm.EdmEntityType;
import org.odata4j.edm.EdmFunctionImport;
import org.odata4j.edm.EdmProperty;
import org.odata4j.edm.EdmSchema;
import org.odata4j.edm.EdmSimpleType;
import org.odata4j.exceptions.BadRequestException;
import org.odata4j.exceptions.ForbiddenException;
import org.odata4j.format.xml.EdmxFormatWriter;
import org.odata4j.exceptions.NotAuthorizedException;
import org.odata4j.producer.BaseResponse;
import org.odata4j.producer.QueryInfo;
import org.odata4j.producer.Responses;
import org.odata4j.producer.inmemory.InMemoryProducer;
import org.odata4j.stax2.XMLFactoryProvider2;
import org.odata4j.stax2.staximpl.StaxXMLFactoryProvider2;

/**
 * The entity types (property names = the client's bean setters) and one function import per operation
 * the client calls, all answered from HrmData. It is also the Jersey filter that checks the session
 * cookie and company code of every request.
 */
class HrmService extends InMemoryProducer implements ContainerRequestFilter, ContainerResponseFilter {
	static final String ROOT = "/hrm/services/HRMMobileServiceAuth.svc";
	private static final String NS = "HRM";
	/** Entity type, then its properties (Name:Type, G Guid, I Int32, B Boolean, D DateTime, O Decimal, else String); the first is the key. */
	private static final String[] TYPES = {
		"PermissionMobileExt Permission:I MisaCodes AllowSalary:B AllowEmployeeProfile:B AllowContact:B",
		"Employee EmployeeID:G EmployeeCode Gender:I IsDisabled:B BirthDate:D ReceiveDate:D ModifiedDate:D EmployeeBirthdate:D HireDate:D"
				+ " FirstName LastName FullName JobPositionName OrganizationUnitName OrganizationUnitCode MISACode OrganizationUnitMapPath"
				+ " JobTitle OfficeTel OfficeEmail HomeTel Mobile Email TemporaryAddress YahooID SkypeID GTalkID EmergencyContactName"
				+ " EmergencyRelationshipName EmergencyContactMobile EmergencyContactTel MaritalStatus HomeLand EmployeeHeight"
				+ " EmployeeWeight HealthStatus HealthNote Ailment BloodType",
		"OrganizationUnit OrgnizationUnitID:G MISACode OrganizationUnitCode OrganizationUnitMapPath OrganizationUnitName",
		"Relationship RelationshipID:G RelationshipName",
		"CertificateType CertificateTypeID:G CertificateTypeName",
		"AttendanceType AttendanceTypeID:G AttendanceTypeName",
		"ExpenseItem ExpenseItemID:G ExpenseItemName",
		"PickListMobile PickListID:I PickListType PickListValue",
		"EssConfigMobile DisplayText IsAllowUpdate:B",
		"EmployeeGeneralInfo IdentifyNumber Gender:I BirthDate:D IdentifyNumberIssuedDate:D PassportIssuedDate:D PassportEffectToDate:D"
				+ " MaritalStatus BirthPlace HomeLand TemporaryAddress IdentifyNumberIssuedPlace PassportNumber PassportIssuedPlace"
				+ " Ethnic Religion Nationality",
		"EmployeeRelationship EmployeeRelationshipID:G RelationshipID:G RelationshipName FullName Birthdate:D Career Mobile Tel Address",
		"EmployeeCertificate EmployeeCertificationID:G CertificateTypeID:G CertificateName CertificateType CertificateLevel Level"
				+ " StartDate:D ExpirationDate:D",
		"EmployeeEsscontact EmployeeID:G Mobile OfficeTel OfficeEmail HomeTel OtherMobile OtherEmail Email YahooID SkypeID GTalkID MSNID",
		"EmployeeEssaddress EmployeeID:G NativeAddress NativeCountry NativeProvince TemporaryAddress TemporaryCountry TemporaryProvince",
		"EmployeeEssemergency EmployeeID:G EmergencyContactName EmergencyRelationshipName EmergencyContactTel EmergencyContactMobile"
				+ " EmergencyContactAddress",
		"EmployeePhoto EmployeeID:G",
		"EmployeePromotion EmployeePromotionID:G EmployeeID:G EffectiveDate:D JobPosition OrganizationUnit",
		"EmployeeEducation EmployeeEducationID:G EmployeeID:G AwardedDate:D EducationDegree EducationFaculty EducationMajor EducationPlace Level",
		"EmployeeExperience EmployeeExperienceID:G EmployeeID:G Employer JobTitle FromDate:D ToDate:D",
		"EmployeeSalaryHistory EmployeeSalaryHistoryID:G EmployeeID:G BasicSalary:O EffectiveDate:D",
		"EmployeeAttendanceSumary AttendanceWatchID:G EmployeeID:G Year:I LeftDay:O RemainDay:O TotalLeaveDay:O LeaveDayPerYear:O"
				+ " LastYearTransferred:O UnpaidDay:O SeniorityLeaves:O GrantedLeaves:O",
		"EmployeeAttendance AttendanceID:G AttendanceTypeID:G EmployeeID:G ReportToID:G SubstituteID:G AbsentDayNo:O Approved:I"
				+ " FromDate:D ToDate:D AttendanceTypeName Description EmployeeName JobPositionName OrgnizationUnitName ReportToName"
				+ " SubstituteName ListRelationShipID ListRelationShipName",
		"EmployeeSalarySheet SalarySheetDetailID:G EmployeeID:G AcceptPaid:O ActualAmount:O Advance:O TotalDeduction:O TotalIncome:O"
				+ " IncomeItems DeductionItems Reason IsLocked:B SalarySheetMonth:I SalarySheetYear:I",
		"MissionAllowance MissionAllowanceID:G EmployeeID:G ApproverID:G OrganiztionUnitID:G ApproverName BalanceReason Car CreatedBy"
				+ " Description DisapprovedReason Hotel ImprestReason MissionGoal MissionPlace ModifiedBy Ticket BalanceDate:D"
				+ " CreatedDate:D ExpiredDate:D FactEndDate:D FactStartDate:D ModifiedDate:D ProposedDate:D AnticipatedEndDate:D"
				+ " AnticipatedStartDate:D ImprestMoney:O AmountSpent:O ProposedMoney:O IsBalance:B IsEss:B IsPropose:B Approved:I",
		"MissionEmployeeAllowance EmployeeMissionAllowanceID:G EmployeeID:G FactStartDate:D FactEndDate:D Destination Description Mission",
		"MissionExpense MissionAllowanceExpenseItemID:G ExpenseItemID:G Amount:O UnitExpense Description Number:O UnitCost:O",
		"MissionIncome MissionAllowanceIncomeID:G MissionAllowanceID:G MissionAllowanceIncomeName Description Amount:O",
		"MissionVoucher ExpenseItemVoucherID:G MissionAllowanceID:G ExpenseItemID:G VourcherDate:D VourcherMoney:O VourcherNumber Description",
		"ReportObject Label Value:I",
		"EmployeeTHBDNS OrganizationUnitID:G SLKT:I SLMTK:I SLKTG:I SLMKNG:I TV_SLDK:I TV_SLTNCT:I TV_SLKD:I TV_SLTMTK:I",
		"EmployeeStatisticByOrganizationUnit OrganizationUnitID:G Official:I Practise:I Probation:I Terminated:I Terminating:I"
				+ " TotalWork:I Trainee:I",
		"SMSTemplateMobile SMSTemplateID:G UserID:G SMSTemplateName SMSContent",
		"BooleanWrapper Value:B",
		"IntegerWrapper Number:I" };
	private static final Map<String, Map<String, EdmSimpleType<?>>> PROPS = new LinkedHashMap<>();
	private static final Map<String, EdmSimpleType<?>> ANY = new HashMap<>();
	private static final Map<String, String> CODES = Map.of("G", "Guid", "I", "Int32", "B", "Boolean", "D", "DateTime", "O", "Decimal", "S", "String");
	static {
		for (String spec : TYPES) {
			String[] parts = spec.split(" ");
			Map<String, EdmSimpleType<?>> props = new LinkedHashMap<>();
			for (int i = 1; i < parts.length; i++) {
				String[] p = (parts[i] + ":S").split(":");
				props.put(p[0], EdmSimpleType.getSimple("Edm." + CODES.get(p[1])));
				ANY.putIfAbsent(p[0], props.get(p[0]));
			}
			PROPS.put(parts[0], props);
		}
	}

	/** The type of a property in a table: its entity type's, else any entity type's with that name. */
	static EdmSimpleType<?> typeOf(String table, String prop) {
		Map<String, EdmSimpleType<?>> own = PROPS.get(table);
		return own != null && own.containsKey(prop) ? own.get(prop) : ANY.get(prop);
	}

	private final HrmData data;
	private final Map<String, String> returns = new LinkedHashMap<>();
	private final Map<String, Function<Q, Object>> ops = new HashMap<>();
	private final EdmDataServices metadata;
	private final String edmx;
	private final ThreadLocal<Map<String, Object>> user = new ThreadLocal<>();

	HrmService(HrmData data) {
		super(NS);
		this.data = data;
		defineOperations();
		Map<String, EdmEntitySet.Builder> sets = new LinkedHashMap<>();
		Map<String, EdmEntityType.Builder> types = new LinkedHashMap<>();
		for (Map.Entry<String, Map<String, EdmSimpleType<?>>> t : PROPS.entrySet()) {
			String key = t.getValue().keySet().iterator().next();
			EdmEntityType.Builder type = EdmEntityType.newBuilder().setNamespace(NS).setName(t.getKey()).addKeys(key);
			for (Map.Entry<String, EdmSimpleType<?>> p : t.getValue().entrySet())
				type.addProperties(EdmProperty.newBuilder(p.getKey()).setType(p.getValue()).setNullable(!p.getKey().equals(key)));
			types.put(t.getKey(), type);
			sets.put(t.getKey(), EdmEntitySet.newBuilder().setName(t.getKey() + "s").setEntityType(type));
		}
		List<EdmFunctionImport.Builder> functions = new ArrayList<>();
		for (Map.Entry<String, String> op : returns.entrySet()) {
			EdmFunctionImport.Builder f = EdmFunctionImport.newBuilder().setName(op.getKey()).setHttpMethod("GET");
			EdmEntitySet.Builder set = sets.get(op.getValue());
			if (set == null)
				f.setReturnType(EdmSimpleType.getSimple(op.getValue()));
			else
				f.setEntitySet(set).setReturnType(new EdmCollectionType(EdmProperty.CollectionKind.Collection, types.get(op.getValue()).build()));
			functions.add(f);
		}
		metadata = EdmDataServices.newBuilder().addSchemas(EdmSchema.newBuilder().setNamespace(NS).addEntityTypes(types.values())
				.addEntityContainers(EdmEntityContainer.newBuilder().setName("HRMEntities").setIsDefault(true)
						.addEntitySets(sets.values()).addFunctionImports(functions))).build();
		// with android classes on the class path odata4j writes XML through XmlPull, which loses the Schema's
		// default namespace; $metadata is therefore written once through StAX
		XMLFactoryProvider2 xml = XMLFactoryProvider2.getInstance();
		XMLFactoryProvider2.setInstance(new StaxXMLFactoryProvider2());
		StringWriter out = new StringWriter();
		EdmxFormatWriter.write(metadata, out);
		XMLFactoryProvider2.setInstance(xml);
		edmx = out.toString();
	}

	@Override
	public EdmDataServices getMetadata() {
		return metadata;
	}

	@Override
	public BaseResponse callFunction(EdmFunctionImport function, Map<String, OFunctionParameter> params, QueryInfo query) {
		Object result;
		synchronized (data) {
			result = ops.get(function.getName()).apply(new Q(query.customOptions));
		}
		EdmEntitySet set = function.getEntitySet();
		if (set == null)
			return Responses.simple((EdmSimpleType<?>) function.getReturnType(), function.getName(), result);
		List<?> rows = result instanceof List ? (List<?>) result : result == null ? List.of()
				: List.of(result instanceof Map ? result : Map.of(result instanceof Boolean ? "Value" : "Number", result));
		OCollection.Builder<OObject> feed = OCollections.newBuilder(set.getType());
		for (Object r : rows) {
			Map<?, ?> row = (Map<?, ?>) r;
			List<OProperty<?>> props = new ArrayList<>();
			for (EdmProperty p : set.getType().getProperties()) {
				EdmSimpleType<?> type = (EdmSimpleType<?>) p.getType();
				Object v = HrmData.conv(row.get(p.getName()), type);
				props.add(OProperties.simple(p.getName(), type, type == EdmSimpleType.GUID && v != null ? Guid.fromString((String) v) : v));
			}
			Object key = props.get(0).getValue(); // the key is the first property
			feed.add(OEntities.create(set, OEntityKey.create(key == null ? "-" : key), props, null));
		}
		return Responses.collection(feed.build(), set, null, null, function.getName());
	}

	@Override
	public ContainerRequest filter(ContainerRequest request) {
		String cookie = request.getHeaderValue("Cookie"), company = request.getHeaderValue("CompanyCode");
		if (cookie == null)
			throw new NotAuthorizedException("Chưa đăng nhập");
		Map<String, Object> u = data.session(cookie, company);
		if (u == null)
			throw company != null && company.equalsIgnoreCase(data.settings.get("CompanyCode").toString())
					? new NotAuthorizedException("Phiên đăng nhập không hợp lệ") : new ForbiddenException("Sai mã công ty");
		user.set(u);
		return request;
	}

	/** odata4j 0.7 writes feeds as {"d":{"results":[...]}}, which its consumer reads as version 2.0 only. */
	@Override
	public ContainerResponse filter(ContainerRequest request, ContainerResponse response) {
		response.getHttpHeaders().putSingle("DataServiceVersion", "2.0");
		if (request.getPath().equals("$metadata"))
			response.setEntity(edmx);
		return response;
	}

	/** The query options of a call, in the forms the client sends them. */
	private static final class Q {
		final Map<String, String> m;

		Q(Map<String, String> m) {
			this.m = m;
		}

		/** A quoted literal 'x' read as OData reads it ('' stands for one quote; a lone one ends it early: a bad request), or a bare literal. */
		String s(String k) {
			String v = m.get(k);
			if (v == null || v.length() < 2 || !v.startsWith("'") || !v.endsWith("'"))
				return v;
			v = v.substring(1, v.length() - 1);
			if (v.replace("''", "").contains("'"))
				throw new BadRequestException("Syntax error in the literal of " + k);
			return v.replace("''", "'");
		}

		String id(String k) {
			return (String) HrmData.conv(s(k), EdmSimpleType.GUID);
		}

		int i(String k) {
			Object v = HrmData.conv(s(k), EdmSimpleType.INT32);
			return v == null ? 0 : (Integer) v;
		}

		LocalDateTime date(String k) {
			return HrmData.date(s(k));
		}

		String b64(String k) {
			String v = s(k);
			return v == null ? "" : new String(Base64.getMimeDecoder().decode(v.replace(' ', '+')), UTF_8);
		}

		/** Base64 of "Key=Value|Key=Value..." */
		Map<String, String> info(String k) {
			Map<String, String> info = new LinkedHashMap<>();
			for (String pair : b64(k).split("\\|")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					info.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
			}
			return info;
		}

		/** Base64 of "id;id..." (or "id|id"). */
		List<String> ids(String k) {
			List<String> ids = new ArrayList<>();
			for (String id : b64(k).split("[;|,]"))
				if (!id.trim().isEmpty())
					ids.add((String) HrmData.conv(id, EdmSimpleType.GUID));
			return ids;
		}
	}

	private void op(String name, String returns, Function<Q, Object> fn) {
		this.returns.put(name, returns);
		ops.put(name, fn);
	}

	private Map<String, Object> me() {
		return data.emp(user.get().get("EmployeeID"));
	}

	private List<Map<String, Object>> of(String table, String key, Object value) {
		return data.where(table, r -> value != null && value.equals(r.get(key)));
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String date) {
		rows.sort(Comparator.comparing((Map<String, Object> r) -> (LocalDateTime) r.get(date), Comparator.nullsFirst(Comparator.naturalOrder())).reversed());
		return rows;
	}

	/** Inserts a row with a new id (key = value pairs first, then the Key=Value info) and returns the id. */
	private String insert(String table, String idKey, Map<String, String> info, Object... kv) {
		Map<String, Object> row = row(kv);
		String id = UUID.randomUUID().toString();
		row.put(idKey, id);
		data.apply(table, row, info);
		data.t(table).add(row);
		return id;
	}

	private boolean update(String table, String idKey, String id, Map<String, String> info) {
		Map<String, Object> row = data.get(table, idKey, id);
		if (row != null)
			data.apply(table, row, info);
		return row != null;
	}

	private boolean delete(String table, String idKey, String id) {
		return data.t(table).removeIf(r -> id != null && id.equals(r.get(idKey)));
	}

	private String name(Object employeeId) {
		Map<String, Object> e = data.emp(employeeId);
		return e == null ? null : (String) e.get("FullName");
	}

	private Object lookup(String table, String key, Object id, String prop) {
		Map<String, Object> row = data.get(table, key, id);
		return row == null ? null : row.get(prop);
	}

	/** A leave request as read: names come from the employee, approver and type it points at. */
	private Map<String, Object> attendance(Map<String, Object> a) {
		Map<String, Object> v = new LinkedHashMap<>(a), e = data.emp(a.get("EmployeeID"));
		v.put("AttendanceTypeName", lookup("AttendanceType", "AttendanceTypeID", a.get("AttendanceTypeID"), "AttendanceTypeName"));
		v.put("EmployeeName", e.get("FullName"));
		v.put("JobPositionName", e.get("JobPositionName"));
		v.put("OrgnizationUnitName", e.get("OrganizationUnitName"));
		v.put("ReportToName", name(a.get("ReportToID")));
		v.put("SubstituteName", a.get("SubstituteID") == null ? a.get("SubstituteName") : name(a.get("SubstituteID")));
		return v;
	}

	private List<Object> attendances(Predicate<Map<String, Object>> test) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> a : newest(data.where("EmployeeAttendance", test), "FromDate"))
			rows.add(attendance(a));
		return rows;
	}

	private static boolean inYear(Map<String, Object> row, String date, int year) {
		return row.get(date) != null && ((LocalDateTime) row.get(date)).getYear() == year;
	}

	/** A trip as read: approver name and the money spent (its vouchers) are worked out. */
	private List<Object> missions(Predicate<Map<String, Object>> test) {
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> m : newest(data.where("MissionAllowance", test), "ProposedDate")) {
			Map<String, Object> v = new LinkedHashMap<>(m);
			v.put("ApproverName", name(m.get("ApproverID")));
			BigDecimal spent = BigDecimal.ZERO;
			for (Map<String, Object> voucher : of("MissionVoucher", "MissionAllowanceID", m.get("MissionAllowanceID")))
				spent = spent.add(voucher.get("VourcherMoney") == null ? BigDecimal.ZERO : (BigDecimal) voucher.get("VourcherMoney"));
			v.put("AmountSpent", spent);
			rows.add(v);
		}
		return rows;
	}

	private BigDecimal leaveDays(Object employeeId, int year, String kind) {
		BigDecimal days = BigDecimal.ZERO;
		for (Map<String, Object> a : data.where("EmployeeAttendance", r -> employeeId.equals(r.get("EmployeeID"))
				&& Integer.valueOf(1).equals(r.get("Approved")) && inYear(r, "FromDate", year)))
			if (kind.equals(lookup("AttendanceType", "AttendanceTypeID", a.get("AttendanceTypeID"), "Kind")) && a.get("AbsentDayNo") != null)
				days = days.add((BigDecimal) a.get("AbsentDayNo"));
		return days;
	}

	private Map<String, Object> sheet(String employeeId, int year, int month) {
		for (Map<String, Object> s : of("EmployeeSalarySheet", "EmployeeID", employeeId))
			if (s.get("SalarySheetYear").equals(year) && s.get("SalarySheetMonth").equals(month))
				return s;
		return null;
	}

	/** Employees (also former ones) of a unit and the units under it; every employee for an unknown unit. */
	private List<Map<String, Object>> staff(String unitId) {
		Object misa = lookup("OrganizationUnit", "OrgnizationUnitID", unitId, "MISACode");
		return data.where("Employee", e -> e.get("MISACode").toString().startsWith(misa == null ? "" : misa.toString()));
	}

	private static int count(List<Map<String, Object>> rows, Predicate<Map<String, Object>> test) {
		int n = 0;
		for (Map<String, Object> r : rows)
			if (test.test(r))
				n++;
		return n;
	}

	private static boolean within(Object date, LocalDateTime from, LocalDateTime to) {
		return date != null && !((LocalDateTime) date).isBefore(from) && ((LocalDateTime) date).isBefore(to);
	}

	/**
	 * Promotions in the period that move someone into (in) or out of the unit and the units under it, from the unit of his promotion
	 * before: transfers, or (other) those with another reason (a secondment, say).
	 */
	private int moves(String unitId, LocalDateTime from, LocalDateTime to, boolean in, boolean other) {
		Object misa = lookup("OrganizationUnit", "OrgnizationUnitID", unitId, "MISACode");
		Predicate<Map<String, Object>> inUnit = p -> {
			Object code = lookup("OrganizationUnit", "OrganizationUnitName", p.get("OrganizationUnit"), "MISACode");
			return code != null && code.toString().startsWith(misa == null ? "" : misa.toString());
		};
		int n = 0;
		for (Map<String, Object> p : data.where("EmployeePromotion", r -> within(r.get("EffectiveDate"), from, to))) {
			List<Map<String, Object>> before = newest(data.where("EmployeePromotion", r -> p.get("EmployeeID").equals(r.get("EmployeeID"))
					&& ((LocalDateTime) r.get("EffectiveDate")).isBefore((LocalDateTime) p.get("EffectiveDate"))), "EffectiveDate");
			if (!before.isEmpty() && inUnit.test(p) == in && inUnit.test(before.get(0)) != in && (p.get("Reason") != null) == other)
				n++;
		}
		return n;
	}

	/** Report periods of a year: 12 months (type 0), 4 quarters (1) or the 3 years up to it (2); {label, start, end}. */
	private static List<Object[]> periods(int type, int year) {
		List<Object[]> periods = new ArrayList<>();
		for (int i = 0; i < (type == 0 ? 12 : type == 1 ? 4 : 3); i++) {
			LocalDateTime start = type == 2 ? new LocalDateTime(year - 2 + i, 1, 1, 0, 0) : new LocalDateTime(year, type == 0 ? i + 1 : i * 3 + 1, 1, 0, 0);
			periods.add(new Object[] { type == 0 ? "T" + (i + 1) : type == 1 ? "Q" + (i + 1) : "" + start.getYear(), start,
					type == 0 ? start.plusMonths(1) : type == 1 ? start.plusMonths(3) : start.plusYears(1) });
		}
		return periods;
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			row.put((String) kv[i], kv[i + 1]);
		return row;
	}

	private void defineOperations() {
		// session and master data
		op("GetUserPermissionExt", "PermissionMobileExt", q -> user.get());
		op("GetEmployeeInfo", "Employee", q -> me());
		op("GetOrganizationUnit", "OrganizationUnit", q -> data.t("OrganizationUnit"));
		op("GetEmployeeContact", "Employee", q -> data.where("Employee", e -> HrmData.active(e, LocalDateTime.now())));
		op("GetRelationship", "Relationship", q -> data.t("Relationship"));
		op("GetCertificateType", "CertificateType", q -> data.t("CertificateType"));
		op("GetAttendanceType", "AttendanceType", q -> data.t("AttendanceType"));
		op("GetPickList", "PickListMobile", q -> of("PickListMobile", "PickListType", q.s("strType")));
		op("GetExpenseItemType", "ExpenseItem", q -> data.t("ExpenseItem"));
		op("GetAllowSeftUpdate", "EssConfigMobile", q -> data.t("EssConfigMobile"));

		// employee profile; the own contact, address and emergency data are fields of the employee
		op("GetEmployeeGeneralInfoByID", "EmployeeGeneralInfo", q -> data.emp(q.id("strEmployeeID")));
		for (String[] list : new String[][] { { "GetEmployeeRelationship", "EmployeeRelationship" }, { "GetEmployeePromotion", "EmployeePromotion" },
				{ "GetEmployeeEducation", "EmployeeEducation" }, { "GetEmployeeCertificate", "EmployeeCertificate" },
				{ "GetEmployeeExperience", "EmployeeExperience" }, { "GetEmployeeSalaryHistoryExt", "EmployeeSalaryHistory" } })
			op(list[0], list[1], q -> of(list[1], "EmployeeID", q.id("strEmployeeID")));
		op("GetEmployeePhoto", "EmployeePhoto", q -> data.emp(q.id("EmployeeID")));
		op("GetEmployeeESSContact", "EmployeeEsscontact", q -> data.emp(q.id("strEmployeeID")));
		op("GetEmployeeESSAddress", "EmployeeEssaddress", q -> data.emp(q.id("strEmployeeID")));
		op("GetEmployeeESSEmergency", "EmployeeEssemergency", q -> data.emp(q.id("strEmployeeID")));
		op("UpdateEmployeeInfo", "Edm.Boolean", q -> {
			Map<String, Object> e = data.emp(q.id("strEmployeeID"));
			if (e != null)
				data.apply("Employee", e, q.info("strInfo"));
			return e != null;
		});
		op("InsertEmployeeRelationship", "Edm.Boolean", q -> insert("EmployeeRelationship", "EmployeeRelationshipID", q.info("strInfo"),
				"EmployeeID", q.id("strEmployeeID")) != null);
		op("UpdateEmployeeRelationship", "Edm.Boolean", q -> update("EmployeeRelationship", "EmployeeRelationshipID",
				q.id("strEmployeeRelationshipID"), q.info("strInfo")));
		op("InsertEmployeeCertificate", "Edm.Boolean", q -> insert("EmployeeCertificate", "EmployeeCertificationID", q.info("strInfo"),
				"EmployeeID", q.id("strEmployeeID")) != null);
		op("UpdateEmployeeCertificate", "Edm.Boolean", q -> update("EmployeeCertificate", "EmployeeCertificationID",
				q.id("strEmpCertificateID"), q.info("strInfo")));

		// leave
		op("GetEmployeeAttendanceSumary", "EmployeeAttendanceSumary", q -> {
			String id = q.id("strEmployeeID");
			Map<String, Object> e = data.emp(id);
			if (e == null)
				return null;
			int year = q.i("iYear");
			LocalDateTime hired = (LocalDateTime) e.get("HireDate");
			BigDecimal perYear = (BigDecimal) e.getOrDefault("LeaveDayPerYear", BigDecimal.valueOf(12));
			BigDecimal moved = (BigDecimal) e.getOrDefault("LastYearTransferred", BigDecimal.ZERO);
			BigDecimal seniority = BigDecimal.valueOf(hired == null ? 0
					: Math.max(0, Years.yearsBetween(hired.toLocalDate(), new LocalDate(year, 1, 1)).getYears() / 5));
			BigDecimal granted = perYear.add(seniority), total = granted.add(moved), taken = leaveDays(id, year, "Annual");
			return row("AttendanceWatchID", HrmData.conv(id + "/" + year, EdmSimpleType.GUID), "EmployeeID", id, "Year", year,
					"LeaveDayPerYear", perYear, "SeniorityLeaves", seniority, "LastYearTransferred", moved, "GrantedLeaves", granted,
					"TotalLeaveDay", total, "LeftDay", taken, "RemainDay", total.subtract(taken), "UnpaidDay", leaveDays(id, year, "Unpaid"));
		});
		op("GetApprovedAttendance", "EmployeeAttendance", q -> attendances(a -> a.get("EmployeeID").equals(q.id("strEmployeeID"))
				&& !Integer.valueOf(0).equals(a.get("Approved")) && inYear(a, "FromDate", q.i("iYear"))));
		op("GetPendingAttendance", "EmployeeAttendance", q -> attendances(a -> a.get("EmployeeID").equals(q.id("strEmployeeID"))
				&& Integer.valueOf(0).equals(a.get("Approved")) && inYear(a, "FromDate", q.i("iYear"))));
		op("GetAttendanceNeededApprove", "EmployeeAttendance", q -> attendances(a -> q.id("strEmployeeID").equals(a.get("ReportToID"))
				&& Integer.valueOf(0).equals(a.get("Approved")) && inYear(a, "FromDate", q.i("iYear"))));
		op("GetAttendanceApprovedByEmployeeID", "EmployeeAttendance", q -> attendances(a -> Integer.valueOf(1).equals(a.get("Approved"))
				&& (a.get("EmployeeID").equals(q.id("strEmployeeID")) || q.id("strEmployeeID").equals(a.get("ReportToID")))
				&& !((LocalDateTime) a.get("ToDate")).isBefore(q.date("fromDate"))));
		op("GetNumberOfAttendanceNeededApprove", "IntegerWrapper", q -> ((List<?>) ops.get("GetAttendanceNeededApprove").apply(q)).size());
		op("GetNumberOfPendingAttendance", "IntegerWrapper", q -> ((List<?>) ops.get("GetPendingAttendance").apply(q)).size());
		op("CreateNewAttendance", "BooleanWrapper", q -> insert("EmployeeAttendance", "AttendanceID", q.info("strInfo"),
				"EmployeeID", q.id("strEmployeeID"), "Approved", 0) != null);
		op("UpdateExistAttendance", "BooleanWrapper", q -> update("EmployeeAttendance", "AttendanceID", q.id("AttendenceID"), q.info("strInfo")));
		op("ApprovePendingAttendance", "BooleanWrapper", q -> {
			boolean done = false;
			for (String id : q.ids("strAttendanceIDs"))
				done |= update("EmployeeAttendance", "AttendanceID", id, Map.of("Approved", "" + q.i("status")));
			return done;
		});

		// payslip
		op("GetLastestSalarySheetDetail", "EmployeeSalarySheet", q -> {
			List<Map<String, Object>> sheets = data.where("EmployeeSalarySheet", s -> s.get("EmployeeID").equals(q.id("strEmployeeID"))
					&& (Integer) s.get("SalarySheetYear") <= q.i("iYear"));
			sheets.sort(Comparator.comparing((Map<String, Object> s) -> (Integer) s.get("SalarySheetYear") * 100 + (Integer) s.get("SalarySheetMonth")));
			return sheets.isEmpty() ? null : sheets.get(sheets.size() - 1);
		});
		op("GetEmployeeSalarySheet", "EmployeeSalarySheet", q -> sheet(q.id("strEmployeeID"), q.i("iYear"), q.i("iMonth")));
		op("AcceptPaidForSalarySheet", "BooleanWrapper", q -> {
			Map<String, Object> s = sheet(q.id("strEmployeeID"), q.i("iYear"), q.i("iMonth"));
			if (s != null)
				s.put("AcceptPaid", BigDecimal.valueOf(Boolean.parseBoolean(q.s("blnAccept")) ? 1 : 0));
			return s != null;
		});
		op("CommentAboutInaccept", "BooleanWrapper", q -> {
			Map<String, Object> s = sheet(q.id("strEmployeeID"), q.i("iYear"), q.i("iMonth"));
			if (s != null)
				s.put("Reason", (s.get("Reason") == null ? "" : s.get("Reason")) + q.b64("strComment"));
			return s != null;
		});

		// business trips
		op("GetMissionByEmployeeID", "MissionAllowance", q -> missions(m -> m.get("EmployeeID").equals(q.id("strEmployeeID"))));
		op("GetMissionByEmployeeIDAndType", "MissionAllowance", q -> missions(m -> m.get("EmployeeID").equals(q.id("strEmployeeID"))
				&& Integer.valueOf(q.i("type")).equals(m.get("Approved"))));
		op("GetMissionToApprove", "MissionAllowance", q -> missions(m -> q.id("strEmployeeID").equals(m.get("ApproverID"))
				&& Integer.valueOf(0).equals(m.get("Approved"))));
		op("GetNumberOfMissionNeededApproval", "IntegerWrapper", q -> ((List<?>) ops.get("GetMissionToApprove").apply(q)).size());
		op("GetNumberOfMissionPeningApproved", "IntegerWrapper", q -> missions(m -> m.get("EmployeeID").equals(q.id("strEmployeeID"))
				&& Integer.valueOf(0).equals(m.get("Approved"))).size());
		op("CreateNewMission", "Edm.String", q -> {
			Map<String, Object> e = data.emp(q.id("strEmployeeID"));
			return insert("MissionAllowance", "MissionAllowanceID", q.info("strMissionInfo"), "EmployeeID", e.get("EmployeeID"),
					"OrganiztionUnitID", e.get("OrganizationUnitID"), "CreatedBy", user.get().get("UserName"), "CreatedDate",
					LocalDateTime.now(), "Approved", 0, "IsEss", true, "IsPropose", true, "IsBalance", false);
		});
		op("UpdateMission", "BooleanWrapper", q -> {
			Map<String, String> info = new LinkedHashMap<>(q.info("strMissionInfo"));
			info.put("ModifiedBy", user.get().get("UserName").toString());
			info.put("ModifiedDate", LocalDateTime.now().toString());
			return update("MissionAllowance", "MissionAllowanceID", q.id("strMissionAllowanceID"), info);
		});
		op("DeleteMission", "BooleanWrapper", q -> {
			String id = q.id("strMissionAllowanceID");
			for (String part : new String[] { "MissionEmployeeAllowance", "MissionExpense", "MissionIncome", "MissionVoucher" })
				delete(part, "MissionAllowanceID", id);
			return delete("MissionAllowance", "MissionAllowanceID", id);
		});
		op("ApprovePendingMission", "BooleanWrapper", q -> {
			boolean done = false;
			for (String id : q.ids("strMissionIDs"))
				done |= update("MissionAllowance", "MissionAllowanceID", id, q.i("status") == 2
						? Map.of("Approved", "2", "DisapprovedReason", q.b64("strRejectReason")) : Map.of("Approved", "" + q.i("status")));
			return done;
		});
		op("GetListOfMissionEmployeeByMissionID", "MissionEmployeeAllowance", q -> of("MissionEmployeeAllowance", "MissionAllowanceID", q.id("strMissionAllowanceID")));
		op("InsertMissionEmployee", "Edm.Boolean", q -> {
			String mission = q.id("strMissionAllowanceID");
			for (String id : q.ids("lstListEmployeeID"))
				if (data.emp(id) != null && data.where("MissionEmployeeAllowance", r -> mission.equals(r.get("MissionAllowanceID")) && id.equals(r.get("EmployeeID"))).isEmpty())
					insert("MissionEmployeeAllowance", "EmployeeMissionAllowanceID", q.info("strInfo"), "MissionAllowanceID", mission, "EmployeeID", id);
			return data.get("MissionAllowance", "MissionAllowanceID", mission) != null;
		});
		String[][] parts = { { "MissionEmployee", "MissionEmployeeAllowance", "EmployeeMissionAllowanceID", "gEmployeeMissionAllowanceID" },
				{ "MissionExpense", "MissionExpense", "MissionAllowanceExpenseItemID", "strExpenseID" },
				{ "MissionIncome", "MissionIncome", "MissionAllowanceIncomeID", "strIncomeID" },
				{ "ExpenseItemVoucher", "MissionVoucher", "ExpenseItemVoucherID", "strVoucherID" } };
		for (String[] p : parts) {
			op("Update" + p[0], "BooleanWrapper", q -> update(p[1], p[2], q.id(p[3]), q.info("strInfo")));
			op("Delete" + p[0], "BooleanWrapper", q -> delete(p[1], p[2], q.id(p[3])));
			if (!p[0].equals("MissionEmployee"))
				op("Insert" + p[0], "Edm.String", q -> insert(p[1], p[2], q.info("strInfo"), "MissionAllowanceID", q.id("strMissionAllowanceID")));
		}
		op("GetListOfExpenseByMissionID", "MissionExpense", q -> of("MissionExpense", "MissionAllowanceID", q.id("strMissionAllowanceID")));
		op("GetListOfIncomeByMissionID", "MissionIncome", q -> of("MissionIncome", "MissionAllowanceID", q.id("strMissionAllowanceID")));
		op("GetListOfExpenseItemVoucherMissionID", "MissionVoucher", q -> of("MissionVoucher", "MissionAllowanceID", q.id("strMissionAllowanceID")));

		// reports, worked out from the employees (hire, leaving and its reason, birth dates, gender, status) and their promotions (and reasons)
		op("GetGetEmployeeStatisticByType", "ReportObject", q -> {
			Map<String, Integer> counts = new LinkedHashMap<>();
			LocalDateTime now = LocalDateTime.now();
			for (Map<String, Object> e : staff(q.id("strOrgUnitID"))) {
				if (!HrmData.active(e, now))
					continue;
				String label;
				if (q.i("iReportType") == 1)
					label = e.get("Gender") == null || e.get("Gender").equals(-1) ? "Undefine" : e.get("Gender").equals(0) ? "Male" : "Female";
				else {
					LocalDateTime since = (LocalDateTime) e.get(q.i("iReportType") == 0 ? "BirthDate" : "HireDate");
					int years = since == null ? 0 : Years.yearsBetween(since, now).getYears();
					label = since == null ? "Undefine" : q.i("iReportType") == 0 ? years < 30 ? "LessThan30" : years <= 50 ? "GreaterThan30" : "GreaterThan50"
							: years < 5 ? "LessThan5" : years <= 10 ? "5 - 10" : "> 10";
				}
				counts.merge(label, 1, Integer::sum);
			}
			List<Object> rows = new ArrayList<>();
			counts.forEach((label, n) -> rows.add(row("Label", label, "Value", n)));
			return rows;
		});
		op("GetDataTurnOverByConditionEP", "ReportObject", q -> {
			List<Object> rows = new ArrayList<>();
			List<Map<String, Object>> staff = staff(q.id("strOrgUnitID"));
			for (Object[] p : periods(q.i("iType"), q.i("iYear")))
				rows.add(row("Label", p[0], "Value", count(staff, e -> HrmData.active(e, ((LocalDateTime) p[2]).minusSeconds(1)))));
			return rows;
		});
		op("GetDataForTurnoverAnalysis", "ReportObject", q -> {
			List<Object> rows = new ArrayList<>();
			List<Map<String, Object>> staff = staff(q.id("strOrgUnitID"));
			for (Object[] p : periods(q.i("iType"), q.i("iYear")))
				rows.add(row("Label", p[0], "Value", count(staff, e -> within(e.get("HireDate"), (LocalDateTime) p[1], (LocalDateTime) p[2]))
						+ count(staff, e -> within(e.get("TerminationDate"), (LocalDateTime) p[1], (LocalDateTime) p[2]))));
			return rows;
		});
		op("GetEmployeeSituationForStatistic", "EmployeeTHBDNS", q -> {
			LocalDateTime from = q.date("fDate"), to = q.date("tDate").plusDays(1);
			List<Map<String, Object>> staff = staff(q.id("strOrgUnitID"));
			return row("OrganizationUnitID", q.id("strOrgUnitID"), "SLKT", count(staff, e -> HrmData.active(e, from.minusSeconds(1))),
					"SLMTK", count(staff, e -> within(e.get("HireDate"), from, to)),
					"SLKTG", count(staff, e -> e.get("TerminationReason") == null && within(e.get("TerminationDate"), from, to)),
					"SLMKNG", count(staff, e -> e.get("TerminationReason") != null && within(e.get("TerminationDate"), from, to)),
					"TV_SLDK", moves(q.id("strOrgUnitID"), from, to, true, false), "TV_SLTNCT", moves(q.id("strOrgUnitID"), from, to, false, false),
					"TV_SLKD", moves(q.id("strOrgUnitID"), from, to, false, true), "TV_SLTMTK", moves(q.id("strOrgUnitID"), from, to, true, true));
		});
		op("GetNumberEmployeeForStatistic", "EmployeeStatisticByOrganizationUnit", q -> {
			LocalDateTime from = q.date("fDate"), to = q.date("tDate").plusDays(1), end = to.minusSeconds(1);
			List<Map<String, Object>> staff = staff(q.id("strOrgUnitID"));
			Map<String, Object> r = row("OrganizationUnitID", q.id("strOrgUnitID"), "TotalWork", count(staff, e -> HrmData.active(e, end)),
					"Terminated", count(staff, e -> within(e.get("TerminationDate"), from, to)),
					"Terminating", count(staff, e -> HrmData.active(e, end) && e.get("TerminationDate") != null));
			for (String status : new String[] { "Official", "Probation", "Trainee", "Practise" })
				r.put(status, count(staff, e -> HrmData.active(e, end) && status.equals(e.get("Status"))));
			return r;
		});

		// SMS templates
		op("GetSMSTemplate", "SMSTemplateMobile", q -> of("SMSTemplateMobile", "UserID", q.id("strEmployeeID")));
		op("InsertSMSTemplate", "BooleanWrapper", q -> data.get("SMSTemplateMobile", "SMSTemplateID", q.id("strSMSTemplateID")) == null
				&& data.t("SMSTemplateMobile").add(row("SMSTemplateID", q.id("strSMSTemplateID"), "UserID", q.id("strEmployeeID"),
						"SMSTemplateName", q.s("strSMSTemplateName"), "SMSContent", q.s("strSMSContent"))));
		op("UpdateSMSTemplate", "BooleanWrapper", q -> update("SMSTemplateMobile", "SMSTemplateID", q.id("strSMSTemplateID"),
				Map.of("SMSTemplateName", q.s("strSMSTemplateName"), "SMSContent", q.s("strSMSContent"))));
		op("DeleteSMSTemplate", "BooleanWrapper", q -> delete("SMSTemplateMobile", "SMSTemplateID", q.id("strSMSTemplateID")));
	}
}
