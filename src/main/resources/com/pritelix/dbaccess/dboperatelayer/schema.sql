-- Tables, columns and the sequence that the SQL in com.pritelix.dbaccess names. No rows: the data
-- is the application's. Every statement can run again (the H2 URL runs this script on connect).

-- metadata: classes, their properties and relationships
-- is_add_common_info: '0' adds a D_CUSTOMER_OWNER row on SaveAddCommonInforObject; no value means 1
create table if not exists m_metaclass (
  class_id number(10) primary key, tablename varchar2(64), data_cycle varchar2(20),
  data_source varchar2(20), istablecreate char(1) default '0', isvalid char(1) default '0',
  is_add_common_info varchar2(2));
create table if not exists m_metaclassprop (
  obj_id number(10) primary key, class_id number(10), name varchar2(64), field_name varchar2(64),
  data_type varchar2(2), description varchar2(200), isgeneral char(1), islikequery char(1),
  is_excel_input char(1), isvalid char(1) default '0', order_no number(10));
create table if not exists m_relationship (
  father_id number(10), son_id number(10), type varchar2(2));
create table if not exists D_SP_FIELD_VALUE (
  obj_id number(10), code varchar2(40), name varchar2(200), isvalid char(1) default '0');

-- counters and id parts
create table if not exists s_spno_ref (
  major_id number(4), sp_type number(4), year number(4), maxvalue number(10));
create table if not exists s_fieldname_ref (
  fieldname varchar2(64), TableName varchar2(64), maxvalue number(10));
create table if not exists d_organ (
  organ_id number(10) primary key, br_code varchar2(4), zone_code varchar2(4));
create table if not exists d_sp_type_class (sp_type number(4), class_id number(10));
create sequence if not exists SEQ_CUSTOMER_ID start with 1;

-- approvals
create table if not exists b_sp_basic_info (
  SP_ID varchar2(30), SP_NO varchar2(30), SP_Type varchar2(4), Major_ID varchar2(4),
  ACCEPT_DATE varchar2(20), ACCEPT_ORGAN varchar2(20), ACCEPT_PERSON varchar2(40),
  SP_PROCESS varchar2(20), SP_STATE varchar2(20), CURRENT_LEVEL varchar2(20),
  RESULT_FLAG varchar2(20), FINISH_DATE varchar2(20), CUSTOMER_ID varchar2(30),
  CUSTOMER_NAME varchar2(200), DOWNLOAD_COUNT varchar2(10), FINAL_LEVEL varchar2(20),
  FINAL_ROLE varchar2(20));
create table if not exists B_SP_BLOB (SP_ID varchar2(30), SP_NO varchar2(30));
create table if not exists B_LIST_CD (SP_ID varchar2(30), SP_NO varchar2(30));
create table if not exists B_LIST_CL (SP_ID varchar2(30), SP_NO varchar2(30));
create table if not exists B_LIST_FC (SP_ID varchar2(30), SP_NO varchar2(30));
create table if not exists B_LIST_QT (SP_ID varchar2(30), SP_NO varchar2(30));

-- common info and organs
create table if not exists D_CUSTOMER_OWNER (
  CUSTOMER_ID varchar2(30), USER_ID varchar2(30), CLASS_ID varchar2(10), CRTIME varchar2(20),
  MAJOR_ID varchar2(4));
create table if not exists EAMS_BRANCH (BRANCH_CODE varchar2(20), BRANCH_PARENT varchar2(20));
