-- Schema of the local database asset src/main/assets/misahrm (made by the command in README.md).
-- The app fills every table itself after login; lookup tables and SMSTemplate are read by
-- column position, so keep the column order.
PRAGMA user_version = 10;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Employee (EmployeeID TEXT, EmployeeCode TEXT, Gender INTEGER, FirstName TEXT, LastName TEXT,
  FullName TEXT, JobPositionName TEXT, OrganizationUnitName TEXT, OrganizationUnitCode TEXT, MISACode TEXT,
  OrganizationUnitMapPath TEXT, JobTitle TEXT, OfficeTel TEXT, OfficeEmail TEXT, BirthDate TEXT, ModifiedDate TEXT,
  HireDate TEXT, ReceiveDate TEXT, HomeTel TEXT, Mobile TEXT, Email TEXT, TemporaryAddress TEXT, YahooID TEXT,
  SkypeID TEXT, GTalkID TEXT, MSNID TEXT, EmergencyContactName TEXT, EmergencyRelationshipName TEXT,
  EmergencyContactMobile TEXT, EmergencyContactTel TEXT, MaritalStatus TEXT, HomeLand TEXT, EmployeeHeight TEXT,
  EmployeeWeight TEXT, HealthStatus TEXT, HealthNote TEXT, Ailment TEXT, IsDisabled INTEGER, BloodType TEXT,
  LastNameIndex TEXT);
CREATE TABLE OrganizationUnit (organizationUnitID TEXT, organizationUnitCode TEXT, organizationUnitName TEXT,
  misaCode TEXT, organizationUnitMapPath TEXT);
CREATE TABLE RelationShip (RelationshipID TEXT, RelationshipName TEXT);
CREATE TABLE ExpenseItem (ExpenseItemID TEXT, ExpenseItemName TEXT);
CREATE TABLE CertificateType (CertificateTypeID TEXT, CertificateTypeName TEXT);
CREATE TABLE AttendanceType (AttendanceTypeID TEXT, AttendanceTypeName TEXT);
CREATE TABLE PickList (PickListID INTEGER, PickListType TEXT, PickListValue TEXT);
CREATE TABLE SMSTemplate (SMSTemplateID TEXT, SMSTemplateName TEXT, SMSContent TEXT, UserID TEXT);
