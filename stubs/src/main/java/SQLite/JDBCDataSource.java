// Stand-in for the container's SQLite data source, over the sqlite-jdbc driver. Queries return
// scrollable copies of their rows that stay readable after the statement and the connection are
// closed, as the container's driver gives them. The password is the database key; this driver
// does not encrypt, so it is not used.
package SQLite;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class JDBCDataSource {
    private final String url;

    public JDBCDataSource(String url) {
        this.url = url;
    }

    public Connection getConnection() throws SQLException {
        return getConnection(null, null);
    }

    public Connection getConnection(String user, String password) throws SQLException {
        return (Connection) wrap(DriverManager.getConnection(url), Connection.class);
    }

    private static Object wrap(final Object target, Class<?> type) {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object result;
                try {
                    result = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (result instanceof PreparedStatement) {
                    return wrap(result, PreparedStatement.class);
                }
                if (result instanceof Statement) {
                    return wrap(result, Statement.class);
                }
                if (result instanceof ResultSet) {
                    return copy((ResultSet) result);
                }
                return result;
            }
        };
        return Proxy.newProxyInstance(JDBCDataSource.class.getClassLoader(), new Class<?>[] { type }, handler);
    }

    private static ResultSet copy(ResultSet rows) throws SQLException {
        try {
            CachedRowSet copy = RowSetProvider.newFactory().createCachedRowSet();
            copy.populate(rows);
            return copy;
        } finally {
            rows.close();
        }
    }
}
