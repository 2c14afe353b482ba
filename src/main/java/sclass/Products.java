package sclass;

/** Product feature switches. */
public class Products {

	/** The SNMP-device branch (UPS network cards) is part of this product. */
	public static boolean supportSnmpDevice() {
		// Both switches are fixed true here, so every check takes the enabled branch.
		return true;
	}

	/** The manager's tree paints the product logo behind it. */
	public static boolean showTreeLogo() {
		return true;
	}
}
