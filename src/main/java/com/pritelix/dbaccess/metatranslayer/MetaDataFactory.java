/*
 * Loads class metadata, property metadata, child relationships, coded field values and the
 * common-info setting from database tables into static maps, then answers lookups from those maps.
 * init fills metaClassMap and then calls iniFieldValue and iniCommonInfoPriv, so one init call
 * refreshes all three caches; Fresh simply repeats it. The lookup methods read only the static
 * maps and never touch the database, so init must have run first. Each loader opens its own
 * DbAccess and closes it in finally.
 */
package com.pritelix.dbaccess.metatranslayer;

import com.pritelix.dbaccess.dboperatelayer.DbAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MetaDataFactory {
    public MetaDataFactory()
    {
    }

    /**
     * Maps class_id to MetaClass. Each init replaces it with a new empty map before querying, so a
     * lookup made during a reload can miss classes that are not loaded yet.
     */
    private static HashMap metaClassMap;
    public static boolean startFlag = false;

    /**
     * Maps a D_SP_FIELD_VALUE obj_id to a HashMap of code to name, built by iniFieldValue.
     */
    public static HashMap fieldValues;

    /**
     * Stays null until iniCommonInfoPriv runs; getIsAddCommonInfoPriv checks for that.
     */
    private static HashMap commonInfoPrivMap = null;

    /**
     * Rebuilds the cache in this order: each class row, then its properties by ORDER_NO, then its
     * child relationships. Any exception is printed and rethrown, so BusAccess loads again next
     * time. The connection is always closed.
     */
    public static void init()
    {
        metaClassMap = new HashMap();
        DbAccess dbAccess = new DbAccess();
        // Only rows with istablecreate and isvalid both '0' are loaded; for any other class
        // getClassByID returns null.
        String sql = "select class_id,tablename,data_cycle,data_source from m_metaclass where istablecreate='0' and isvalid='0'";
        ArrayList classList = new ArrayList();
        try
        {
            classList = dbAccess.executeQuery(sql);
            for (int i = 0; i < classList.size(); i++)
            {
                // Columns come back in SELECT order, so indexes 0 to 3 are class_id, tablename,
                // data_cycle and data_source.
                String classRow[] = (String[]) classList.get(i);
                MetaClass metaClass = new MetaClass();
                metaClass.classid = classRow[0];
                metaClass.tableName = classRow[1];
                metaClass.dataCycle = classRow[2];
                metaClass.dataSource = classRow[3];
                // ORDER BY ORDER_NO fixes the order of propVector, and getGeneralPropKey keeps
                // that order in its result.
                sql = "select obj_id,name,field_name,data_type,description,isgeneral,islikequery,IS_EXCEL_INPUT  from m_metaclassprop  where isvalid='0' and class_id= " + metaClass.
                        classid +
                        " order by ORDER_NO ";
                ArrayList propList = dbAccess.executeQuery(sql);
                for (int j = 0; j < propList.size(); j++)
                {
                    String propRow[] = (String[]) propList.get(j);
                    MetaClassProperty metaClassProp = new MetaClassProperty();
                    metaClassProp.obj_id = propRow[0];
                    metaClassProp.Name = propRow[1];
                    metaClassProp.field_Name = propRow[2];
                    // The indexes follow the SELECT list, not the order of these assignments: 3 is
                    // data_type, 4 description, 5 isgeneral, 6 islikequery, 7 IS_EXCEL_INPUT.
                    metaClassProp.isGeneral = propRow[5] ;
                    metaClassProp.description = propRow[4];
                    metaClassProp.isLikeQuery = propRow[6] ;
                    metaClassProp.isExcelInput = propRow[7] ;
                    try
                    {
                        metaClassProp.dataType = Integer.parseInt(propRow[3]);
                    }
                    catch(Exception e )
                    {
                        metaClassProp.dataType = 1;
                    }
                    metaClass.propVector.add(metaClassProp);

                }
                sql = "select son_id,type from m_relationship where father_id=" + metaClass.classid;
                ArrayList sonList = dbAccess.executeQuery(sql);
                for (int k = 0; k < sonList.size(); k++)
                {
                    String sonRow[] = (String[]) sonList.get(k);
                    // Each entry is the raw row, so childVector holds String[] {son_id, type},
                    // which getChildClass reads by index.
                    metaClass.childVector.add(sonRow);
                }
                // A repeated class_id replaces the earlier MetaClass under that key.
                metaClassMap.put(metaClass.classid, metaClass);
            }
            // Both run only after every class has loaded without error; an exception above skips
            // them and leaves the previous fieldValues and commonInfoPrivMap in place.
            iniFieldValue();
            iniCommonInfoPriv();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally
        {
            dbAccess.close();
        }
    }
    /**
     * Reloads the cache from the metadata tables.
     */
    public static void Fresh()
    {
        init();
    }


    public static void iniFieldValue()
    {
        // The new map is assigned before the query runs, so a failure leaves fieldValues empty or
        // partly filled rather than null. Errors are printed and not rethrown.
        fieldValues = new HashMap();
        DbAccess dbAccess = new DbAccess();
        String sql = "select obj_id,code,name from D_SP_FIELD_VALUE where isvalid='0' order by obj_id";
        try
        {
            ArrayList fieldList = dbAccess.executeQuery(sql);
            // Holds the obj_id of the group being filled; starting from a sentinel lets the first
            // row open a group while tmpMap is still null.
            String tmpObj = "-999999999";
            HashMap tmpMap = null;
            for (int i = 0; i < fieldList.size(); i++)
            {
                String field[] = (String[]) fieldList.get(i);
                // Grouping relies on ORDER BY obj_id. For example, rows (A,1,x), (A,2,y), (B,1,z)
                // give {A={1=x,2=y}, B={1=z}}. An obj_id that came back again after a different
                // one would replace its earlier map.
                if (!tmpObj.equals(field[0]))
                {
                    tmpMap = new HashMap();
                    tmpObj = field[0];
                    fieldValues.put(tmpObj, tmpMap);
                }
                // A duplicate code within one obj_id keeps the last name read.
                tmpMap.put(field[1], field[2]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            dbAccess.close();
        }
    }

    public static String getFieldName(String objectName, String key)
    {
        // Null arguments, an unknown objectName and an unknown code all yield null. With the data
        // above, getFieldName("A","2") returns "y".
        if (objectName == null || key == null) return null;
        HashMap keyMap = (HashMap) fieldValues.get(objectName);
        if (keyMap == null)
            return null;
        return (String) keyMap.get(key);
    }
    public static boolean isFieldName(String objectName)
    {
        // Needs fieldValues to have been built by iniFieldValue. True means the obj_id had at
        // least one valid row.
        HashMap keyMap = (HashMap) fieldValues.get(objectName);
        if (keyMap != null)
            return true;
        return false;
    }

    /**
     * Builds commonInfoPrivMap as class_id -> is_add_common_info. A class with no value gets no
     * entry, so it keeps the default 1.
     */
    public static void iniCommonInfoPriv()
    {
        commonInfoPrivMap = new HashMap();
        DbAccess dbAccess = new DbAccess();
        String sql = "select class_id,is_add_common_info from m_metaclass where isvalid='0'";
        try
        {
            ArrayList privList = dbAccess.executeQuery(sql);
            for (int i = 0; i < privList.size(); i++)
            {
                String row[] = (String[]) privList.get(i);
                // Rows whose is_add_common_info is an empty string are skipped.
                if (row[1].length() > 0)
                    commonInfoPrivMap.put(row[0], row[1]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            dbAccess.close();
        }
    }

    public static String getIsAddCommonInfoPriv(String classId)
    {
        // Returns null before iniCommonInfoPriv has run, for a null classId, and for classes that
        // have no stored value.
        if (commonInfoPrivMap == null || classId == null)
            return null;
        return (String) commonInfoPrivMap.get(classId);
    }
    public static MetaClass getClassByID(String classID)
    {
        // Returns null for class IDs that init did not load. getPropSet, getTableName and
        // getChildClass use the result directly, so they need a loaded classID.
        return (MetaClass) metaClassMap.get(classID);
    }

    public static MetaClassProperty getProp(String classID, String name)
    {
        MetaClass metaClass = getClassByID(classID);
        MetaClassProperty metaClassProp;
        // Like the other lookups, this needs classID to name a loaded class.
        int len = metaClass.propVector.size();
        for (int i = 0; i < len; i++)
        {
            metaClassProp = (MetaClassProperty) metaClass.propVector.get(i);
            // Matches Name ignoring case and returns the first match in ORDER_NO order. When
            // nothing matches, the method prints a message and returns null.
            if (metaClassProp.Name.equalsIgnoreCase(name) == true)
            {
                if (metaClassProp == null)
                {
                    System.out.println("classid=" + classID + ",NAME=" + name +
                                       "的属性对象未找到");
                }

                return metaClassProp;
            }
        }
        System.out.println("classid=" + classID + ",NAME=" + name +
                           "的属性对象未找到");
        return null;
    }

    public static Vector getPropSet(String classID)
    {
        // Returns the cached Vector itself, so changes made by the caller alter the shared
        // metadata.
        return getClassByID(classID).propVector;
    }

    public static String getTableName(String classID)
    {

        return getClassByID(classID).tableName;
    }

    /**
     * Type "-1" selects every child class; any other type is matched ignoring case. An empty
     * result is also printed before it is returned.
     */
    public static Vector getChildClass(String classID, String type)
    {
        // With childVector {("12","A"), ("13","B")}, type "a" returns ["12"] and type "-1" returns
        // ["12","13"].
        Vector childVector = getClassByID(classID).childVector;
        Vector result = new Vector();
        for (int i = 0; i < childVector.size(); i++)
        {
            String childDesc[] = (String[]) childVector.get(i);
            // type "-1" selects all child classes regardless of relationship type
            if ("-1".equals(type))
                result.add(childDesc[0]);
            else if (
                childDesc[1].equalsIgnoreCase(type) == true)
                result.add(childDesc[0]);
        }
        if (result.size() == 0)
            System.out.println(
                    "对应classID为：" + classID + ",Type 为 " + type + " 对应的子表类编号未找到");
        return result;
    }

    public static String getPropType(String classID, String name)
    {
        MetaClassProperty metaClassProp = getProp(classID, name);
        // dataType is returned as text, so 1 becomes "1"; null means the class has no property of
        // that name.
        if (metaClassProp != null)
            return String.valueOf(metaClassProp.dataType);
        return null;
    }
    public static String getIsLikeQuery(String classID, String name)
    {
        // A null result can mean the property was not found.
        MetaClassProperty metaClassProp = getProp(classID, name);
        if (metaClassProp != null)
            return metaClassProp.isLikeQuery;
        return null;
    }
    public static HashMap getPropDesc(String classID)
    {
        // Keys are property names and values are their descriptions. The HashMap does not keep
        // ORDER_NO order, and a repeated name keeps the last description.
        Vector propVector = getPropSet(classID);
        HashMap resultMap = new HashMap();
        for (int i = 0; i < propVector.size(); i++)
        {
            MetaClassProperty metaClassProp = (MetaClassProperty) propVector.
                                              get(i);
            String key = metaClassProp.Name;
            String value = metaClassProp.description;
            resultMap.put(key, value);
        }
        return resultMap;
    }

    public static HashMap getGeneralProp(String classID)
    {
        Vector propVector = getPropSet(classID);
        HashMap resultMap = new HashMap();
        for (int i = 0; i < propVector.size(); i++)
        {
            MetaClassProperty metaClassProp = (MetaClassProperty) propVector.
                                              get(i);
            // Only properties whose isgeneral is "0" are selected, the same '0' value the SQL
            // filters require for isvalid.
            if (metaClassProp.isGeneral.equals("0"))
            {
                String key = metaClassProp.Name;
                String value = metaClassProp.description;
                resultMap.put(key, value);
            }
        }
        return resultMap;
    }

    public static ArrayList getGeneralPropKey(String classID)
    {
        // Unlike getGeneralProp, the ArrayList keeps the ORDER_NO order of propVector.
        Vector propVector = getPropSet(classID);
        ArrayList resultList = new ArrayList();
        for (int i = 0; i < propVector.size(); i++)
        {
            MetaClassProperty metaClassProp = (MetaClassProperty) propVector.
                                              get(i);
            if (metaClassProp.isGeneral.equals("0"))
            {
                String key = metaClassProp.Name;
                resultList.add(key);
            }
        }
        return resultList;
    }
}
