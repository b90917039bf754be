/*
 * Reads and writes single preference values as rows of APP_PREFERENCES keyed by the composed name.
 * Both methods use the caller's connection, or the shared one from DBConnectionFactory when none
 * is passed. Each holds that connection's lock for the whole statement and logs any SQLException
 * as SEVERE instead of throwing it. A failed read returns null, the same as a missing value.
 */
package oracle.apps.fnd.mobile.common.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import oracle.adfmf.util.Utility;
import oracle.apps.fnd.mobile.common.db.DBConnectionFactory;

/**
 * Stored preferences, kept as rows of APP_PREFERENCES named "group.name" (or "user.group.name"
 * for a user's own). A null connection means the app's database.
 */
public class PreferenceStore {
    /** The stored value, or null when there is none or it cannot be read. */
    public static String getPreference(String user, String group, String name, Connection conn) {
        try {
            Connection c = conn != null ? conn : DBConnectionFactory.getConnection();
            // Locking the connection keeps this statement from interleaving with other code that
            // locks the same shared connection.
            synchronized (c) {
                try (PreparedStatement stmt =
                     c.prepareStatement("SELECT PREFERENCE_VALUE FROM APP_PREFERENCES WHERE PREFERENCE_NAME=?")) {
                    stmt.setString(1, key(user, group, name));
                    try (ResultSet rs = stmt.executeQuery()) {
                        return rs.next() ? rs.getString(1) : null;
                    }
                }
            }
        } catch (SQLException e) {
            Utility.ApplicationLogger.log(Level.SEVERE, "cannot read preference " + name, e);
            return null;
        }
    }

    public static void setPreference(String user, String group, String name, String value, Connection conn) {
        try {
            Connection c = conn != null ? conn : DBConnectionFactory.getConnection();
            synchronized (c) {
                try (PreparedStatement stmt =
                     c.prepareStatement("INSERT OR REPLACE INTO APP_PREFERENCES(PREFERENCE_NAME, PREFERENCE_VALUE) VALUES(?, ?)")) {
                    stmt.setString(1, key(user, group, name));
                    stmt.setString(2, value);
                    stmt.executeUpdate();
                }
                // The factory's connection does not auto-commit, so without this commit the value
                // would stay in an open transaction.
                c.commit();
            }
        } catch (SQLException e) {
            Utility.ApplicationLogger.log(Level.SEVERE, "cannot store preference " + name, e);
        }
    }

    private static String key(String user, String group, String name) {
        // For group PA and name CLOSED_ISSUE_RANGE, a null user gives "PA.CLOSED_ISSUE_RANGE" and
        // user u gives "u.PA.CLOSED_ISSUE_RANGE"; a null group or name becomes the text "null".
        return (user == null ? "" : user + ".") + group + "." + name;
    }
}
