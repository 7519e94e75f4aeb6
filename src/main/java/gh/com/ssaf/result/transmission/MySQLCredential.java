/*
 * Parses one "<<"-separated credential of five fields: host, port, schema, user and password. Each
 * getter returns null when fewer than five fields exist, and a port of "DEF" maps to "3306".
 */
package gh.com.ssaf.result.transmission;

public class MySQLCredential {
	String[] credentials;
	
	MySQLCredential(String cred) {
		// A limit of 5 keeps any further "<<" inside the password field.
		credentials = cred.split("<<", 5);
	}
	
	public String getURI() {
		return credentials.length<5?null:credentials[0];
	}
	
	public String getPort() {
		return credentials.length<5?null:credentials[1].equals("DEF")?"3306":credentials[1];
	}
	public String getSchema() {
		return credentials.length<5?null:credentials[2];
	}
	public String getUser() {
		return credentials.length<5?null:credentials[3];
	}
	public String getPassword() {
		return credentials.length<5?null:credentials[4];
	}
}
