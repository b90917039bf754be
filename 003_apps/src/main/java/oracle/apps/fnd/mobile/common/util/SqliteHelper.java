/*
 * Holds one shared database connection and one reused Statement for running raw SQL text.
 * getInstance must be called first: its first call opens the connection. Until then, or if opening
 * failed, each static method returns null, false or -1.
 */
package oracle.apps.fnd.mobile.common.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.apps.fnd.mobile.common.db.DBConnectionFactory;

public class SqliteHelper {

	private SqliteHelper() {
		
		try {
			// A failure here is only printed and leaves the statement null. The instance is still
			// stored, so later getInstance calls do not retry.
			s_conn = DBConnectionFactory.getConnection();
			s_stmt = s_conn.createStatement();				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private static SqliteHelper s_instance = null;
	private static Connection s_conn = null;
	private static Statement s_stmt = null;
	
	
	public static ResultSet executeQuery(String query) {

		try {
			if (s_stmt != null) {
				// Every call reuses the one Statement, so under JDBC rules running another query
				// closes any ResultSet returned earlier.
				return s_stmt.executeQuery(query);
			}
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static boolean executeSelect(String query) {

		try {
			if (s_stmt != null) {
				
					ResultSet resultSet = s_stmt.executeQuery(query);

					return resultSet.next();
			}
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean executeInsert(String query) {

		int rowCount = 0;
		
		try {
			if (s_stmt != null) {
				rowCount = s_stmt.executeUpdate(query);
				
				s_conn.commit();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Zero changed rows and errors both leave rowCount at 0, so either gives false.
		if(rowCount>0){
			return true;
		}
		return false;
	}
	
	public static int executeUpdate(String query) {

		try {
			if (s_stmt != null) {
				int i =  s_stmt.executeUpdate(query);
				
				s_conn.commit();
				
				return i;
			}
			else
				return -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static SqliteHelper getInstance() {
		
		if (s_instance == null)
			s_instance = new SqliteHelper();
		return s_instance;
	}
}
