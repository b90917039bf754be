package oracle.apps.fnd.mobile.common.db;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.adfmf.framework.model.ELEnvironment;

/**
 * The app's local SQLite database, one connection shared by all its users, without auto-commit:
 * writers commit. The database is app.db in the application's data directory (in memory when there
 * is none), opened anew when a new application run has another. Each opening runs the schema
 * shipped with the app (db/app.sql under the active directory), which only adds what is missing.
 */
public class DBConnectionFactory {
    private static Connection s_conn;
    private static String s_url;

    public static synchronized Connection getConnection() throws SQLException {
        File activeDir = ELEnvironment.getInstance().getActiveDirectory();
        File dataDir = ELEnvironment.getInstance().getDataDirectory();
        String url = "jdbc:sqlite:" + (dataDir == null ? ":memory:" : new File(dataDir, "app.db").getPath());
        if (s_conn == null || s_conn.isClosed() || !url.equals(s_url)) {
            if (activeDir == null) {
                throw new SQLException("the application is not started");
            }
            if (s_conn != null) {
                s_conn.close();
            }
            try {
                // Registers the driver with DriverManager for this class's class loader.
                Class.forName("org.sqlite.JDBC");
            } catch (ClassNotFoundException e) {
                throw new SQLException("no SQLite driver", e);
            }
            Connection conn = DriverManager.getConnection(url);
            conn.setAutoCommit(false);
            String schema;
            try {
                schema = new String(Files.readAllBytes(new File(activeDir, "db/app.sql").toPath()),
                                    StandardCharsets.UTF_8);
            } catch (IOException e) {
                conn.close();
                throw new SQLException("no database schema", e);
            }
            try (Statement stmt = conn.createStatement()) {
                for (String sql : schema.split(";")) {
                    if (!sql.trim().isEmpty()) {
                        stmt.executeUpdate(sql);
                    }
                }
            }
            conn.commit();
            s_conn = conn;
            s_url = url;
        }
        return s_conn;
    }
}
