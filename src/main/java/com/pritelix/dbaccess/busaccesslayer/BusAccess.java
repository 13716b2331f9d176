/*
 * Gives callers one entry point to Metatranslayer, both for approval records keyed by SP_ID and
 * SP_NO and for plain rows of dynamic classes addressed by class ID. Each public method builds
 * descriptor objects (FilterDesc, RetrieveDesc, InsertDesc, UpdateDesc, DeleteDesc) and hands them
 * to a new Metatranslayer. If that call fails, the method prints the cause and throws a new
 * Exception in its place. The only shared state is the static MetaDataFactory, which the
 * constructor initializes once and which the query builders read for property types and LIKE
 * flags. Queries built from a map turn each key into a filter in keySet order: the first key gets
 * no logic operator, and the later keys use the two-argument FilterDesc form.
 */
package com.pritelix.dbaccess.busaccesslayer;

import com.pritelix.dbaccess.metatranslayer.MetaDataFactory;
import com.pritelix.dbaccess.metatranslayer.Metatranslayer;
import com.pritelix.dbaccess.util.CompOperator;
import com.pritelix.dbaccess.util.DeleteDesc;
import com.pritelix.dbaccess.util.FilterDesc;
import com.pritelix.dbaccess.util.InsertDesc;
import com.pritelix.dbaccess.util.LogicOperator;
import com.pritelix.dbaccess.util.RetrieveDesc;
import com.pritelix.dbaccess.util.UpdateDesc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class BusAccess
{

	public BusAccess()
	{
		// The first construction loads MetaDataFactory, and the flag is set only after init
		// returns, so later instances skip the load. selectObject, getColumnCount and isClassPriv
		// read property types and flags from this factory.
		if (MetaDataFactory.startFlag == false)
		{
			MetaDataFactory.init();
			MetaDataFactory.startFlag = true;
		}
	}

	/** 组织三张基本信息表的信息，系统对初始信息进行保存
	 * @param sp_type
	 * @param major_id
	 * @param sp_id
	 * @param sp_no
	 * @param formPropSet 表单的信息
	 * @param basicPropSet 基本信息
	 */
	public void saveSpObject(int sp_type, int major_id, String sp_id, String sp_no, String custormerID,Map formPropSet, Map basicPropSet) throws Exception
	{

		// If a b_sp_basic_info row matches SP_ID and SP_NO, the basic and form maps are updated in
		// place. Otherwise the customer's rows are copied in and everything is inserted. A failed
		// update or insert is rethrown with a fixed message, and the cause is only printed.
		Metatranslayer metatranslayer = new Metatranslayer();

		// 获得相关的动态表的classid
		String classID = metatranslayer.getSpClassid(sp_type);

		Vector filterSet = new Vector();
		// Across this class, the first filter takes NO_OPERATOR and later filters are joined by
		// AND. The same filterSet is reused by the existence check and both updates.
		filterSet.add(new FilterDesc("SP_ID", sp_id, LogicOperator.NO_OPERATOR));
		filterSet.add(new FilterDesc("SP_NO", sp_no));

		// Checks the fixed b_sp_basic_info table by name. A true result sends control to the
		// update branch, and false sends it to the copy-and-insert branch.
		boolean saveFlag = metatranslayer.isRecordExist(0, null, "b_sp_basic_info", filterSet);

		if (saveFlag)
		{ //如果三表里面存在同样的数据，则直接更新
			Vector updateDescVector = new Vector();
			// The basic map is sent with descriptor type 0 and no class ID, and the form map with
			// type 1 and the approval's class ID. Both use the SP_ID and SP_NO filters and go out
			// in a single upateObject call.
			updateDescVector.add(new UpdateDesc(0, null, basicPropSet, filterSet));
			updateDescVector.add(new UpdateDesc(1, classID, formPropSet, filterSet));
			try
			{
				metatranslayer.upateObject(updateDescVector);
			} catch (Exception e)
			{
				e.printStackTrace();
				throw new Exception("保存一笔审批的时候出错");
			}
		} else
		{
			//三表中不存在相关记录，首先获得基本信息表的相关CLASSid为0的子class_id，若base_type为0，则为基本信息表

			//三表的信息添加到动态表中
			Vector insertDescVector = new Vector();

			// Reads the base_type "0" child classes of the approval class, and only the first one
			// is used. If there is none, no customer rows are copied and only the basic and form
			// maps are inserted.
			Vector bClassIDVector = metatranslayer.getChildClass(classID, "0");

			String bclassID = null;

			if (bClassIDVector != null && bClassIDVector.size() > 0)
			{
				bclassID = (String) bClassIDVector.get(0);

				//根据这个class_id获取相应的真实表的class_id
				String brealClassID = null;

				// Looks up the base_type "3" child of that class, which supplies the source row.
				// The lookup runs twice, once to test the size and once to read the value. If
				// there is no such child, brealClassID stays null and the check-item loop below is
				// skipped as well.
				if (metatranslayer.getChildClass(bclassID, "3").size() > 0)
				{
					brealClassID = (String) metatranslayer.getChildClass(bclassID, "3").get(0);

					//获取对应的真实表中的相关数据，包括查询得到的特征库的信息插入到三表中
					HashMap bPropSet = retrieveObject(brealClassID, custormerID);

					// SP_NO and SP_ID are put only into a non-empty map. The InsertDesc below is
					// still added whatever bPropSet holds, including null or an empty map.
					if (bPropSet != null && !bPropSet.isEmpty())
					{
						bPropSet.put("SP_NO", sp_no);
						bPropSet.put("SP_ID", sp_id);

					}
					//存入到动态表中

					insertDescVector.add(new InsertDesc(1, bclassID, bPropSet));
				}

				//根据classid去根据base_type为4查询核查项目对应的classid
				Vector rclassIDVector = null;

				// Check-item classes are the base_type "4" children of the approval class itself,
				// not of bclassID. They are fetched only when the base source class was found.
				if (brealClassID != null)
					rclassIDVector = metatranslayer.getChildClass(classID, "4");

				// 根据对应的核查项目的真实表的classid，去关联体格检查等表，关联查询结果存入到结果数组中
				for (int i = 0; rclassIDVector != null && i < rclassIDVector.size(); i++)
				{
					// Each check-item class needs at least one base_type "3" child, because get(0)
					// on the next lookup is taken without a size check. Every row that child holds
					// for the customer becomes one InsertDesc aimed at the check-item class
					// itself.
					String rclassID = (String) rclassIDVector.get(i);

					//获得对应的真实表的class_id
					String rrealClassID = (String) metatranslayer.getChildClass(rclassID, "3").get(0);

					//根据核查项目的真实表的id与对应的创建者的customerid从
					//对应的动态表中获取相应的内容存入到MAP中，之后存到三表中

					ArrayList rmapList = retriveRcInfos(rrealClassID, custormerID);

					//对于数组中的每个MAP，存入到三表中
					for (int j = 0; j < rmapList.size(); j++)
					{
						//将每一条信息都存入到三表中
						HashMap rmap = (HashMap) rmapList.get(j);

						// This follows the same rule as the base row: the keys are put only into
						// non-empty maps, but every map still yields an insert. Example: two
						// check-item classes returning 3 and 2 rows add 5 descriptors, after the
						// single base descriptor.
						if (rmap != null && !rmap.isEmpty())
						{
							rmap.put("SP_NO", sp_no);
							rmap.put("SP_ID", sp_id);
						}

						insertDescVector.add(new InsertDesc(1, rclassID, rmap));
					}

				}
			}

			//将相关的三表的内容存入到数据库中
			insertDescVector.add(new InsertDesc(0, null, basicPropSet));
			// The basic and form rows are queued last, after all copied rows, and the whole vector
			// goes to insertObject in one call. Example: one base row plus 5 check-item rows gives
			// 1 + 5 + 2 = 8 descriptors.
			insertDescVector.add(new InsertDesc(1, classID, formPropSet));
			try
			{
				metatranslayer.insertObject(insertDescVector);
			} catch (Exception e)
			{
				e.printStackTrace();
				throw new Exception("保存一笔审批的时候出错");
			}
		}

	}

	/**
	 * 删除三张基本表的信息
	 * @param sp_id
	 * @param sp_no
	 * @throws Exception
	 */
	public void deleteSpObject(int sp_type, int major_id, String sp_id, String sp_no) throws Exception
	{

		// Deletes everything stored for one approval from the dynamic classes and the fixed
		// tables. Every DeleteDesc shares the same SP_ID and SP_NO filterSet.
		Metatranslayer metatranslayer = new Metatranslayer();

		// 获得相关的动态表的classid
		String classID = metatranslayer.getSpClassid(sp_type);

		// getRelClassid with -1 gives the related class IDs whose rows are removed first. Its
		// result must not be null, because its length is read directly.
		String[] childList = metatranslayer.getRelClassid(classID, -1);

		Vector deleteDescVector = new Vector();

		Vector filterSet = new Vector();

		filterSet.add(new FilterDesc("SP_ID", sp_id, LogicOperator.NO_OPERATOR));
		filterSet.add(new FilterDesc("SP_NO", sp_no));

		for (int i = 0; i < childList.length; i++)
		{
			deleteDescVector.add(new DeleteDesc(1, childList[i], null, filterSet));
		}
		// Deletion runs in this order: the related classes, then the form class, then
		// B_SP_BASIC_INFO, B_SP_BLOB and the four B_LIST tables, all in one deleteObject call.
		// Example: two related classes give 2 + 1 + 6 = 9 descriptors.
		deleteDescVector.add(new DeleteDesc(1, classID, null, filterSet));
		deleteDescVector.add(new DeleteDesc(0, null, "B_SP_BASIC_INFO", filterSet));
		deleteDescVector.add(new DeleteDesc(0, null, "B_SP_BLOB", filterSet));

		deleteDescVector.add(new DeleteDesc(0, null, "B_LIST_CD", filterSet));
		deleteDescVector.add(new DeleteDesc(0, null, "B_LIST_CL", filterSet));
		deleteDescVector.add(new DeleteDesc(0, null, "B_LIST_FC", filterSet));
		deleteDescVector.add(new DeleteDesc(0, null, "B_LIST_QT", filterSet));

		try
		{
			metatranslayer.deleteObject(deleteDescVector);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("删除审批信息的时候出错");
		}
	}

	/**
	 * 根据sp_id,sp_no读取审批基本信息
	 * @param sp_id
	 * @param sp_no
	 * @return 基本信息的map
	 */
	public HashMap retriveSpBasicObject(String sp_id, String sp_no) throws Exception
	{

		// Reads the approval's row from the basic table with descriptor type 0 and a null name,
		// the same form saveSpObject uses for the basic map. The 17 column names below are passed
		// exactly as written, including the mixed-case SP_Type and Major_ID.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector selectPropSet = new Vector();

		selectPropSet.add("SP_ID");
		selectPropSet.add("SP_NO");
		selectPropSet.add("SP_Type");
		selectPropSet.add("Major_ID");
		selectPropSet.add("ACCEPT_DATE");
		selectPropSet.add("ACCEPT_ORGAN");
		selectPropSet.add("ACCEPT_PERSON");
		selectPropSet.add("SP_PROCESS");
		selectPropSet.add("SP_STATE");
		selectPropSet.add("CURRENT_LEVEL");
		selectPropSet.add("RESULT_FLAG");
		selectPropSet.add("FINISH_DATE");
		selectPropSet.add("CUSTOMER_ID");
		selectPropSet.add("CUSTOMER_NAME");
		selectPropSet.add("DOWNLOAD_COUNT");
		selectPropSet.add("FINAL_LEVEL");
		selectPropSet.add("FINAL_ROLE");

		Vector filterSet = new Vector();

		filterSet.add(new FilterDesc("SP_ID", sp_id, LogicOperator.NO_OPERATOR));
		filterSet.add(new FilterDesc("SP_NO", sp_no));

		Vector retrieveVector = new Vector();

		retrieveVector.add(new RetrieveDesc(0, null, selectPropSet, filterSet));

		//开始提取数据
		HashMap resultMap = null;

		try
		{
			// retriveObject takes a vector of descriptors and returns a single map. The
			// list-returning readers further down call SelectObject instead.
			resultMap = metatranslayer.retriveObject(retrieveVector);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("提取审批基本信息时出错");
		}
		return resultMap;

	}

	/**
	 * 根据sp_id,sp_no从动态表中读取行信息
	 * @param sp_type
	 * @param major_id
	 * @param sp_id
	 * @param sp_no
	 * @return 表单动态生成的map
	 */
	public HashMap retriveSpFormObject(int sp_type, int major_id, String sp_id, String sp_no) throws Exception
	{

		// Selects every property that getPropNameSet lists for the approval class, so the keys of
		// the returned map follow the class metadata rather than a fixed column list.
		Metatranslayer metatranslayer = new Metatranslayer();

		// 获得相关的动态表的classid
		String classID = metatranslayer.getSpClassid(sp_type);

		Vector selectPropSet = metatranslayer.getPropNameSet(classID);

		Vector filterSet = new Vector();

		filterSet.add(new FilterDesc("SP_ID", sp_id, LogicOperator.NO_OPERATOR));
		filterSet.add(new FilterDesc("SP_NO", sp_no));

		Vector retrieveVector = new Vector();

		retrieveVector.add(new RetrieveDesc(1, classID, selectPropSet, filterSet));

		//开始提取数据
		HashMap resultMap = null;

		try
		{
			resultMap = metatranslayer.retriveObject(retrieveVector);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("对应审批的动态表单信息出错");
		}
		return resultMap;

	}

	/**
	 * 根据sp_id,sp_no从审批表对应的基本信息动态表中读取行信息
	 * @param sp_type
	 * @param major_id
	 * @param sp_id
	 * @param sp_no
	 * @return 表单动态生成的map
	 */
	public HashMap retriveSpBCObject(int sp_type, int major_id, String sp_id, String sp_no) throws Exception
	{

		Metatranslayer metatranslayer = new Metatranslayer();

		// 获得相关的动态表的classid
		String classID = metatranslayer.getSpClassid(sp_type);

		// Requires the approval class to have at least one base_type "0" child, since get(0) is
		// taken here without the size check that saveSpObject makes. In saveSpObject, that child
		// is the class the base row is copied into.
		String b_classID = (String) metatranslayer.getChildClass(classID, "0").get(0);

		Vector selectPropSet = metatranslayer.getPropNameSet(b_classID);

		Vector filterSet = new Vector();

		filterSet.add(new FilterDesc("SP_ID", sp_id, LogicOperator.NO_OPERATOR));
		filterSet.add(new FilterDesc("SP_NO", sp_no));

		Vector retrieveVector = new Vector();

		retrieveVector.add(new RetrieveDesc(1, b_classID, selectPropSet, filterSet));

		//开始提取数据
		HashMap resultMap = null;

		try
		{
			resultMap = metatranslayer.retriveObject(retrieveVector);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("获取审批表对应的基本信息出错");
		}
		return resultMap;

	}

	/**此方法将根据class_id，以及sp_id，sp_no动态提取相关的MAP信息
	 * @param classID
	 * @param sp_id
	 * @param sp_no
	 * @return ArrayList包含的是对应的MAP信息
	 */
	public ArrayList retriveSpRCInfo(String classID, String sp_id, String sp_no) throws Exception
	{
		// Returns every row of classID that matches SP_ID and SP_NO, as the list from
		// SelectObject, with all of the class's properties selected. retriveSpBLInfo builds the
		// identical query and differs only in its error message.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector selectPropSet = metatranslayer.getPropNameSet(classID);

		Vector filterSet = new Vector();
		filterSet.add(new FilterDesc("SP_ID", sp_id, LogicOperator.NO_OPERATOR));
		filterSet.add(new FilterDesc("SP_NO", sp_no));
		RetrieveDesc retrieveDesc = new RetrieveDesc(1, classID, selectPropSet, filterSet);

		//开始提取数据
		ArrayList resultList = null;
		try
		{
			resultList = metatranslayer.SelectObject(retrieveDesc);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("获取class_id=" + classID + "类型的相关信息的信息出错");
		}
		return resultList;

	}

	/**此方法将根据class_id，以及sp_id，sp_no动态提取相关的MAP信息
	 * @param classID
	 * @param sp_id
	 * @param sp_no
	 * @return ArrayList包含的是对应的MAP信息
	 */
	public ArrayList retriveSpBLInfo(String classID, String sp_id, String sp_no) throws Exception
	{
		// Runs the same query as retriveSpRCInfo, and whatever SelectObject returns is passed back
		// unchanged.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector selectPropSet = metatranslayer.getPropNameSet(classID);

		Vector filterSet = new Vector();
		filterSet.add(new FilterDesc("SP_ID", sp_id, LogicOperator.NO_OPERATOR));
		filterSet.add(new FilterDesc("SP_NO", sp_no));
		RetrieveDesc retrieveDesc = new RetrieveDesc(1, classID, selectPropSet, filterSet);

		//开始提取数据
		ArrayList resultList = null;
		try
		{
			resultList = metatranslayer.SelectObject(retrieveDesc);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("获取" + classID + "对应的补录信息出错");
		}
		return resultList;

	}

	/**根据class_id和customer_id动态提取相关信息
	 * @param classID
	 * @param customerID
	 * @return ArrayList包含的是对应的MAP信息
	 */
	public ArrayList retriveRcInfos(String classID, String customerID) throws Exception
	{
		// Filters only on CUSTOMER_ID, so it returns every row the customer has in the class, and
		// saveSpObject turns each row into one insert. The empty list assigned below is replaced
		// by SelectObject's result, and a failure is rethrown, so that empty list is never
		// returned.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector selectPropSet = metatranslayer.getPropNameSet(classID);

		Vector filterSet = new Vector();
		filterSet.add(new FilterDesc("CUSTOMER_ID", customerID, LogicOperator.NO_OPERATOR));
		RetrieveDesc retrieveDesc = new RetrieveDesc(1, classID, selectPropSet, filterSet);

		//开始提取数据
		ArrayList resultList = new ArrayList();
		try
		{
			resultList = metatranslayer.SelectObject(retrieveDesc);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("获取" + classID + "对应的动态表，customer_id=" + customerID + " 信息时出错");
		}
		return resultList;

	}

	/**
	 * 将信息保存到动态表中
	 * @param classID
	 * @param propMap 传入值
	 */
	public void SaveAddObject(String classID, Map propMap) throws Exception
	{

		// Queues exactly one InsertDesc for the dynamic class. Unlike SaveAddCommonInforObject, it
		// never adds a common-information row.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector insertVector = new Vector();

		insertVector.add(new InsertDesc(1, classID, propMap));

		try
		{
			metatranslayer.insertObject(insertVector);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("插入" + classID + "对应的动态表时出错");
		}
	}

	/**
	 * 更新动态表信息
	 * @param classID
	 * @param propMap 传入值
	 * @param filterSet 过滤条件
	 */
	public void SaveEditObject(String classID, Map propMap, Vector filterSet) throws Exception
	{

		// filterSet is passed on unchanged, so the caller builds it, normally following the
		// pattern used throughout this class of putting NO_OPERATOR on the first filter.
		Metatranslayer metatranslayer = new Metatranslayer();

		//更新动态表的内容

		Vector updateDescVector = new Vector();
		updateDescVector.add(new UpdateDesc(1, classID, propMap, filterSet));

		try
		{
			metatranslayer.upateObject(updateDescVector);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("更新" + classID + "对应的动态表信息时出错");
		}
	}

	/**
	 * 删除动态表中的信息
	 * @param classID
	 * @param filterSet 过滤条件
	 */
	public void deleteObject(String classID,  Vector filterSet) throws Exception
	{

		// Deletes the rows of one dynamic class that match the caller's filterSet, which is
		// forwarded to Metatranslayer as given.
		Metatranslayer metatranslayer = new Metatranslayer();

		//删除动态表的内容

		Vector deleteDescVector = new Vector();
		deleteDescVector.add(new DeleteDesc(1, classID, null, filterSet));

		try
		{
			metatranslayer.deleteObject(deleteDescVector);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("获取" + classID + "对应的动态表信息时出错");
		}
	}

	/**动态信息根据条件查询，获取全部的数据
	* @param classID
	* @param filterMap 过滤条件
	* @param selectPropSet 选择的属性
	*/
	public ArrayList selectObject(String classID, Map filterMap, Vector selectPropSet) throws Exception
	{

		// Returns all matching rows without paging. A null or empty selectPropSet means every
		// property of the class. filterMap must not be null and its values must not be null,
		// because keySet() and toString() are called on them.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector filterVector = new Vector();

		if (selectPropSet == null || selectPropSet.size() == 0)
		{
			selectPropSet = metatranslayer.getPropNameSet(classID);
		}

		// Filters follow the map's keySet iteration order, so which key gets NO_OPERATOR depends
		// on the Map implementation.
		Object[] keySet = filterMap.keySet().toArray();

		for (int i = 0; i < keySet.length; i++)
		{

			String key = keySet[i].toString();

			String value = filterMap.get(key).toString();

			// getPropType must return a numeric string. If it does not, parseInt throws
			// NumberFormatException, which escapes before any query runs.
			int type = Integer.parseInt(MetaDataFactory.getPropType(classID, key));

			// Example: filterMap {NAME="ab", AGE="30"}, where NAME is type 2 and AGE is not,
			// iterated in that order, gives NAME LIKE "ab" with no operator, then AGE compared for
			// equality and joined with AND.
			if (i == 0)
			{
				if (type == 2)
				{
					filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR, CompOperator.LIKE));
				} else
				{
					filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR));
				}
			} else
			{
				//如果是字符型，则采用like查询
				if (type == 2)
				{
					filterVector.add(new FilterDesc(key, value, LogicOperator.AND, CompOperator.LIKE));
				} else
				{
					filterVector.add(new FilterDesc(key, value));
				}
			}
		}

		RetrieveDesc retrieveDesc = new RetrieveDesc(1, classID,
			selectPropSet, filterVector);

		//开始提取数据
		ArrayList resultList = null;
		try
		{
			resultList = metatranslayer.SelectObject(retrieveDesc);
		} catch (Exception e)
		{
			e.printStackTrace();
			// The rethrown exception has an empty message here and in the query builders below, so
			// only the printed stack trace shows the cause.
			throw new Exception("");
		}
		return resultList;

	}

	/**动态信息根据条件查询，允许对查询的分页显示
	* @param classID
	* @param filterMap 过滤条件
	* @param selectPropSet 选择的属性
	*/
	public ArrayList selectObject(String classID, Map filterMap, Vector selectPropSet, int begin, int toffset)
		throws Exception
	{

		// Uses the same filter rules as the three-argument overload, where a type 2 key is always
		// compared with LIKE. begin and toffset are forwarded to SelectObject for paging.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector filterVector = new Vector();

		if (selectPropSet == null || selectPropSet.size() == 0)
		{
			selectPropSet = metatranslayer.getPropNameSet(classID);
		}

		Object[] keySet = filterMap.keySet().toArray();

		for (int i = 0; i < keySet.length; i++)
		{

			String key = keySet[i].toString();

			String value = filterMap.get(key).toString();

			int type = Integer.parseInt(MetaDataFactory.getPropType(classID, key));

			if (i == 0)
			{
				if (type == 2)
				{
					filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR, CompOperator.LIKE));
				} else
				{
					filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR));
				}
			} else
			{
				//如果是字符型，则采用like查询
				if (type == 2)
				{
					filterVector.add(new FilterDesc(key, value, LogicOperator.AND, CompOperator.LIKE));
				} else
				{
					filterVector.add(new FilterDesc(key, value));
				}
			}
		}

		RetrieveDesc retrieveDesc = new RetrieveDesc(1, classID,
			selectPropSet, filterVector);

		//开始提取数据
		ArrayList resultList = null;
		try
		{
			resultList = metatranslayer.SelectObject(retrieveDesc, begin, toffset);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("");
		}
		return resultList;

	}

	/**和selectObject对应
	 * @param classID
	 * @param filterMap
	 * @param selectPropSet
	 */
	public int getColumnCount(String classID, Map filterMap, Vector selectPropSet) throws
		Exception
	{


		// Unlike the two selectObject overloads above, a type 2 key is compared with LIKE only
		// when getIsLikeQuery returns "0". A null or any other value falls back to EQUAL.
		Metatranslayer metatranslayer = new Metatranslayer();


		Vector filterVector = new Vector();


		if (selectPropSet == null || selectPropSet.size() == 0)
		{
			selectPropSet = metatranslayer.getPropNameSet(classID);
		}


		// The filters are built exactly as in the seven- and eleven-argument selectObject
		// overloads. With the three- and five-argument overloads, a type 2 key whose flag is not
		// "0" is filtered with LIKE, whereas here it is filtered by equality.
		Object[] keySet = filterMap.keySet().toArray();


		for (int i = 0; i < keySet.length; i++)
		{
			String key = keySet[i].toString();
			String value = filterMap.get(key).toString();
			int type = Integer.parseInt(MetaDataFactory.getPropType(classID, key));
			String isLikeQuery = MetaDataFactory.getIsLikeQuery(classID, key);

			if (i == 0)
			{
				if (type == 2)
				{
					// Example: a type 2 key with isLikeQuery "0" becomes LIKE, and one with "1" or
					// null becomes an equality filter. Keys of any other type are always compared
					// for equality.
					if (isLikeQuery != null && isLikeQuery.equals("0"))
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR, CompOperator.LIKE));

					} else
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR));
					}
				} else
				{
					filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR));
				}
			} else
			{

				//如果是字符型，则采用like查询
				if (type == 2)
				{
					if (isLikeQuery != null && isLikeQuery.equals("0"))
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.AND, CompOperator.LIKE));
					} else
					{
						filterVector.add(new FilterDesc(key, value));
					}
				} else
				{
					filterVector.add(new FilterDesc(key, value));
				}
			}
		}

		RetrieveDesc retrieveDesc = new RetrieveDesc(1, classID,
			selectPropSet, filterVector);

		int size = 0;
		try
		{
			// The result is whatever Metatranslayer.getColumnCount reports for this query.
			// selectPropSet is still filled in because the RetrieveDesc carries it.
			size = metatranslayer.getColumnCount(retrieveDesc);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("");
		}
		return size;

	}

	/**
	 * 动态信息根据条件分页查询
	 * @param classID
	 * @param filterMap 过滤条件
	 * @param selectPropSet 选择的属性
	 */
	public ArrayList selectObject(String classID, Map filterMap, Vector selectPropSet, int queryType, int AccessLevel,
		int begin, int toffset) throws Exception
	{

		// Builds the filters with the isLikeQuery rule, then fetches one page through
		// SelectObject(retrieveDesc, begin, toffset).
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector filterVector = new Vector();

		if (selectPropSet == null || selectPropSet.size() == 0)
		{
			selectPropSet = metatranslayer.getPropNameSet(classID);
		}

		Object[] keySet = filterMap.keySet().toArray();

		for (int i = 0; i < keySet.length; i++)
		{

			String key = keySet[i].toString();

			String value = filterMap.get(key).toString();

			int type = Integer.parseInt(MetaDataFactory.getPropType(classID, key));

			String isLikeQuery = MetaDataFactory.getIsLikeQuery(classID, key);

			if (i == 0)
			{
				if (type == 2)
				{
					if (isLikeQuery != null && isLikeQuery.equals("0"))
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR, CompOperator.LIKE));

					} else
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR));
					}
				} else
				{
					filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR));
				}
			} else
			{

				//如果是字符型，则采用like查询
				if (type == 2)
				{
					if (isLikeQuery != null && isLikeQuery.equals("0"))
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.AND, CompOperator.LIKE));
					} else
					{
						filterVector.add(new FilterDesc(key, value));
					}
				} else
				{
					filterVector.add(new FilterDesc(key, value));
				}
			}
		}

		RetrieveDesc retrieveDesc = new RetrieveDesc(1, classID,
			selectPropSet, filterVector);

		//开始提取数据
		ArrayList resultList = null;
		try
		{
			resultList = metatranslayer.SelectObject(retrieveDesc, begin, toffset);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("");
		}
		return resultList;

	}

	/**
	 * 动态信息根据条件及用户权限分页查询
	 * @param classID
	 * @param filterMap 过滤条件
	 * @param selectPropSet 选择的属性
	 */
	public ArrayList selectObject(String classID, Map filterMap, Vector selectPropSet, int queryType, int accessLevel,
		String user_id, String deptId, String organId, int majorId, int begin, int toffset)
		throws Exception
	{

		// Uses the same filters as the seven-argument overload. queryType, accessLevel, user_id,
		// deptId, organId and majorId are forwarded unchanged, together with the paging values, to
		// the matching SelectObject overload.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector filterVector = new Vector();

		if (selectPropSet == null || selectPropSet.size() == 0)
		{
			selectPropSet = metatranslayer.getPropNameSet(classID);
		}

		Object[] keySet = filterMap.keySet().toArray();

		for (int i = 0; i < keySet.length; i++)
		{

			String key = keySet[i].toString();

			String value = filterMap.get(key).toString();

			int type = Integer.parseInt(MetaDataFactory.getPropType(classID, key));

			String isLikeQuery = MetaDataFactory.getIsLikeQuery(classID, key);

			if (i == 0)
			{
				if (type == 2)
				{
					if (isLikeQuery != null && isLikeQuery.equals("0"))
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR, CompOperator.LIKE));

					} else
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR));
					}
				} else
				{
					filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR));
				}
			} else
			{

				//如果是字符型，则采用like查询
				if (type == 2)
				{
					if (isLikeQuery != null && isLikeQuery.equals("0"))
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.AND, CompOperator.LIKE));
					} else
					{
						filterVector.add(new FilterDesc(key, value));
					}
				} else
				{
					filterVector.add(new FilterDesc(key, value));
				}
			}
		}

		RetrieveDesc retrieveDesc = new RetrieveDesc(1, classID,
			selectPropSet, filterVector);

		//开始提取数据
		ArrayList resultList = null;
		try
		{
			resultList = metatranslayer.SelectObject(retrieveDesc, queryType, accessLevel, user_id,
				deptId, organId, majorId, begin, toffset);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("");
		}
		return resultList;

	}

	/**对应上面的方法，获取总的数量
	 * @param classID
	 * @param filterMap
	 * @param selectPropSet
	 * @param queryType
	 * @param accessLevel
	 * @param user_id
	 * @param deptId
	 * @param organId
	 * @param majorId
	 */
	public int getColumnCount(String classID, Map filterMap, Vector selectPropSet, int queryType,
		int accessLevel, String user_id, String deptId, String organId, int majorId)
		throws Exception
	{

		// Pairs with the eleven-argument selectObject. It builds the same filters and passes the
		// same six access arguments, but no begin or toffset, so the count covers all matching
		// rows rather than one page.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector filterVector = new Vector();

		if (selectPropSet == null || selectPropSet.size() == 0)
		{
			selectPropSet = metatranslayer.getPropNameSet(classID);
		}

		Object[] keySet = filterMap.keySet().toArray();

		for (int i = 0; i < keySet.length; i++)
		{

			String key = keySet[i].toString();

			String value = filterMap.get(key).toString();

			int type = Integer.parseInt(MetaDataFactory.getPropType(classID, key));

			String isLikeQuery = MetaDataFactory.getIsLikeQuery(classID, key);

			if (i == 0)
			{
				if (type == 2)
				{
					if (isLikeQuery != null && isLikeQuery.equals("0"))
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR, CompOperator.LIKE));

					} else
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR));
					}
				} else
				{
					filterVector.add(new FilterDesc(key, value, LogicOperator.NO_OPERATOR));
				}
			} else
			{

				//如果是字符型，则采用like查询
				if (type == 2)
				{
					if (isLikeQuery != null && isLikeQuery.equals("0"))
					{
						filterVector.add(new FilterDesc(key, value, LogicOperator.AND, CompOperator.LIKE));
					} else
					{
						filterVector.add(new FilterDesc(key, value));
					}
				} else
				{
					filterVector.add(new FilterDesc(key, value));
				}
			}
		}

		RetrieveDesc retrieveDesc = new RetrieveDesc(1, classID,
			selectPropSet, filterVector);

		int size = 0;
		try
		{
			size = metatranslayer.getColumnCount(retrieveDesc, queryType, accessLevel, user_id,
				deptId, organId, majorId);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("");
		}
		return size;

	}

	public void SaveAddCommonInforObject(String classID, Map propMap, String userId, String createTime,int MajorID) throws
		Exception
	{
		{

			// Inserts propMap into the class and, in the same insertObject call, can add one
			// common-information row. propMap's CUSTOMER_ID must be a String or null, because it
			// is cast to String.
			Metatranslayer metatranslayer = new Metatranslayer();
			HashMap commonInforMap = new HashMap();
			String customerId = (String) propMap.get("CUSTOMER_ID");
			Vector insertVector = new Vector();

			insertVector.add(new InsertDesc(1, classID, propMap));
			commonInforMap.put("CUSTOMER_ID", customerId);
			// String.valueOf turns a null userId into the text "null" rather than a null value,
			// and MajorID is stored as its decimal text. customerId and createTime are stored
			// exactly as given.
			commonInforMap.put("USER_ID", String.valueOf(userId));
			commonInforMap.put("CLASS_ID", classID);
			commonInforMap.put("CRTIME",createTime);
			commonInforMap.put("MAJOR_ID",String.valueOf(MajorID));

			//查询相关的调查表的相关权限，没有设置的话默认为1，为0时加在公共信息表中，否则不加
			int isAddPriv = isClassPriv(classID);

			//判断公共信息表中是否需要记录
			if (isAddPriv == 0)
			{
				// A type 2 descriptor with no class ID carries the common row. It is added only
				// when isClassPriv returns exactly 0, and the class row always comes first in the
				// vector.
				insertVector.add(new InsertDesc(2, null, commonInforMap));
			}

			try
			{
				metatranslayer.insertObject(insertVector);
			} catch (Exception e)
			{
				e.printStackTrace();
				throw new Exception("插入" + classID + "对应的动态表时出错");
			}
		}
	}

	/**
	 * @param classID
	 * @param custormerID
	 * @return map set
	 */
	public HashMap retrieveObject(String classID, String custormerID) throws Exception
	{

		// Reads one row of the class by CUSTOMER_ID with all of its properties, and saveSpObject
		// uses it to fetch the base row it copies. When several rows match, retriveObject decides
		// which single map comes back.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector selectPropSet = metatranslayer.getPropNameSet(classID);

		Vector filterSet = new Vector();

		filterSet.add(new FilterDesc("CUSTOMER_ID", custormerID, LogicOperator.NO_OPERATOR));
		RetrieveDesc retrieveDesc = new RetrieveDesc(1, classID, selectPropSet, filterSet);

		HashMap resultMap = null;

		//开始提取数据
		Vector retrieveDescVector = new Vector();
		retrieveDescVector.add(retrieveDesc);

		try
		{
			resultMap = metatranslayer.retriveObject(retrieveDescVector);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("获取" + classID + "对应的动态表信息时出错");
		}
		return resultMap;
	}

	/**此方法将根据class_id，以及id动态提取相关的MAP信息
	 * @param classID
	 * @param ID
	 * @return Map包含的是对应的MAP信息
	 */
	public HashMap retrieveARcInfo(String classID, String ID) throws Exception
	{

		// Works like retrieveObject but filters on the ID column, with all properties selected and
		// one map returned.
		Metatranslayer metatranslayer = new Metatranslayer();

		Vector selectPropSet = metatranslayer.getPropNameSet(classID);

		Vector filterSet = new Vector();

		filterSet.add(new FilterDesc("ID", ID, LogicOperator.NO_OPERATOR));

		Vector retrieveDescVector = new Vector();

		retrieveDescVector.add(new RetrieveDesc(1, classID, selectPropSet, filterSet));

		//开始提取数据
		HashMap resultMap = null;

		try
		{
			resultMap = metatranslayer.retriveObject(retrieveDescVector);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception("获取相关信息的时候出错");
		}

		return resultMap;

	}

	/**
	 * 判断并传回结果，该动态表是否需要加在公共信息表中
	 * **/
	public int isClassPriv(String classId)
	{
		// The default of 1 leaves the common row out, and only a configured "0" makes
		// SaveAddCommonInforObject queue one. Example: "0" gives 0 and the row is added, null
		// keeps 1 and no row is added, and a non-numeric string throws NumberFormatException.
		int isAddPriv = 1;

		String isAddPrivStr = MetaDataFactory.getIsAddCommonInfoPriv(classId);
		if (isAddPrivStr != null)
		{
			isAddPriv = Integer.parseInt(isAddPrivStr);
		}

		return isAddPriv;
	}

}
