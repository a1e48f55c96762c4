/* Stand-in for SAP JCo (com.sap.conn.*): not the SAP library; an in-memory replacement written from the callers in src/main/java. */
package com.sap.conn.jco;

public class JCoFunction {
	private final String name;
	private final JCoParameterList importParameterList;
	private final JCoParameterList exportParameterList;
	private final JCoParameterList tableParameterList;

	JCoFunction(String name) {
		this(name, new JCoParameterList(), new JCoParameterList(), new JCoParameterList());
	}

	private JCoFunction(String name, JCoParameterList importList, JCoParameterList exportList, JCoParameterList tableList) {
		this.name = name;
		this.importParameterList = importList;
		this.exportParameterList = exportList;
		this.tableParameterList = tableList;
	}

	public String getName() {
		return name;
	}

	public JCoParameterList getImportParameterList() {
		return importParameterList;
	}

	public JCoParameterList getExportParameterList() {
		return exportParameterList;
	}

	public JCoParameterList getTableParameterList() {
		return tableParameterList;
	}

	/** Hands this function to the destination's test hook, if any; nothing else. */
	public void execute(JCoDestination destination) {
		// Unlike JCo, no remote call is made and no export or table parameters are filled in here.
		destination.execute(this);
	}

	JCoFunction copy() {
		return new JCoFunction(name, importParameterList.copy(), exportParameterList.copy(), tableParameterList.copy());
	}
}
