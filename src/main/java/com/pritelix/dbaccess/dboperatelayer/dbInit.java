/*
 * Loads sql-map-config.xml from this class's package and passes it to SqlmapDAOHelper, using the
 * static initFlag to skip later constructions.
 */
package com.pritelix.dbaccess.dboperatelayer;

import com.pritelix.webframework.core.dao.SqlmapDAOHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <p>Description:
 * 初始化数据库 </p>
 */
public class dbInit {
  /**
   * 防止重复初始化Sqlmap
   */
  public static boolean initFlag = false;

  public dbInit()
  {
    if(initFlag == false){
      try{
        InputStream input = dbInit.class.getResourceAsStream("sql-map-config.xml");
        if (input == null) throw new FileNotFoundException("sql-map-config.xml");
        SqlmapDAOHelper.initSqlmap(new InputStreamReader(input));
        // The flag is set only after initSqlmap returns, so a missing file leaves it false and a
        // later construction tries again.
        initFlag = true;
        input.close();
      }catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
