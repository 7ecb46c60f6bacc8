/*
 * Reports whether an upgrade reply counts as success under isSuccess; an exception leaves the
 * result false.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.CommonParserObj;

public class UpgradeToPremiumParser extends ParserConstants {

	public Boolean parseData(String data) {
		CommonParserObj obj = new CommonParserObj();
		Boolean b = false;
		try {

			obj.setMessageObj(parseGarrerelMsge(data));
			b = isSuccess(data) ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

}
