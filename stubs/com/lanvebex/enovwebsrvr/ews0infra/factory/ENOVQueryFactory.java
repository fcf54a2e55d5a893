/*
 * Stand-in for the PLM server's query factory, written for this project: a query counts and
 * returns the saved objects of one type whose attribute equals a value.
 */
package com.lanvebex.enovwebsrvr.ews0infra.factory;

import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;
import com.lanvebex.enovwebsrvr.ews0infra.interfaces.ENOVIQuery;

public class ENOVQueryFactory
{
	public static ENOVIQuery getQueryEngine(ENOVILogonToken token)
	{
		return new ENOVIQuery()
		{
			private String m_Type;
			private String m_Attribute;
			private String m_Value;
			private boolean m_CaseSensitive = true;
			private ENOVIDataObject[] m_Results = new ENOVIDataObject[0];

			public void initialize(String typeName)
			{
				m_Type = typeName;
			}

			public void addCriteria(String attribute, String value)
			{
				m_Attribute = attribute;
				m_Value = value;
			}

			public void setCaseSensitive(boolean caseSensitive)
			{
				m_CaseSensitive = caseSensitive;
			}

			public int runQuery()
			{
				m_Results = ENOVDataObject.query(m_Type, m_Attribute, m_Value, m_CaseSensitive);
				return m_Results.length;
			}

			public ENOVIDataObject[] getQueryResults()
			{
				return m_Results;
			}
		};
	}
}
