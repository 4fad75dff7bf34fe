/*
 * Revenue payload whose transaction type converts to and from its position in the declaration.
 */
package com.torvenia.emr.Kontagent;

public class KontagentRevenueVO extends KontagentSubTypesVO {

	public int value;
    public TransactionType type = null;

	public enum TransactionType
	{
		direct,
		indirect,
		advertisement,
		credits,
		other;

		public int getValue()
		{
			return this.ordinal();
		}

		public static TransactionType forValue(int value)
		{
			// forValue(2) gives advertisement, and values outside 0 to 4 throw
			// ArrayIndexOutOfBoundsException; reordering the constants changes what each number
			// means.
			return values()[value];
		}
	}
} // class KontagentRevenueVO
