package app.dao;

/**
 * DAO of the Users table. Nothing in the app reads or writes users locally yet.
 */
public interface UserDao {
}
