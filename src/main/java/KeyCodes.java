/**
 * Maps an index i and a variant j to fixed integer resource ids, using one switch per id family.
 * Each case starts from a base id for its index and replaces it when j matches a variant; indices
 * 0 and 1 ignore j. Neither method keeps any state.
 */
public final class KeyCodes
{

	/**
	 * Returns the id of the archive entry for the given index and variant.
	 */
	public static int resourceIdFor(int i, int j)
	{
		// Indices 0 to 11 select a row. For most rows, j equal to 2 or 1 swaps in a row-specific
		// id, and any other j keeps the row's base id. Example: resourceIdFor(4, 1) sets 3506283,
		// then 3571821, and returns 3571821.
		int k = 3244131;
		switch (i)
		{
			case 3: // '\003'
				k = 3309669;
				if (j == 2)
				{
					k = 3440745;
				} else
				if (j == 1)
				{
					k = 3375207;
					break;
				}
				break;

			case 4: // '\004'
				k = 3506283;
				if (j == 2)
				{
					k = 3637359;
				} else
				if (j == 1)
				{
					k = 3571821;
				}
				break;

			case 5: // '\005'
				k = 3702897;
				if (j == 2)
				{
					k = 3833973;
				} else
				if (j == 1)
				{
					k = 3768435;
				}
				break;

			case 6: // '\006'
				k = 3899511;
				if (j == 2)
				{
					k = 4030587;
				} else
				if (j == 1)
				{
					k = 3965049;
				}
				break;

			case 7: // '\007'
				k = 4096125;
				if (j == 2)
				{
					k = 4227201;
				} else
				if (j == 1)
				{
					k = 4161663;
				}
				break;

			case 8: // '\b'
				k = 4292739;
				if (j == 2)
				{
					k = 4423815;
				} else
				if (j == 1)
				{
					k = 4358277;
				}
				break;

			case 9: // '\t'
				k = 4489353;
				if (j == 2)
				{
					k = 4620429;
				} else
				if (j == 1)
				{
					k = 4554891;
				}
				break;

			case 10: // '\n'
				k = 4685967;
				if (j == 2)
				{
					k = 4817043;
				} else
				if (j == 1)
				{
					k = 4751505;
				}
				break;

			case 11: // '\013'
				k = 4882581;
				if (j == 2)
				{
					k = 5013657;
				} else
				if (j == 1)
				{
					k = 4948119;
				}
				break;

			case 0: // '\0'
				k = 2981979;
				break;

			case 1: // '\001'
				k = 3047517;
				break;

			case 2: // '\002'
				k = 3113055;
				if (j == 2)
				{
					k = 3244131;
				} else
				if (j == 1)
				{
					k = 3178593;
				}
				break;

			// Indices outside 0 to 11, negative ones included, land here and return 3113055, the
			// same base id as index 2.
			default:
				k = 3113055;
				break;
		}
		return k;
	}

	/**
	 * Returns the id of the alternative archive entry for the given index and variant.
	 */
	public static int altResourceIdFor(int i, int j)
	{
		// Same lookup shape as resourceIdFor, but for a second id family whose table entries are
		// all negative ints. Example: altResourceIdFor(3, 2) starts at -2141061018 and returns
		// -2140798870; altResourceIdFor(0, 5) returns -2141716388 because index 0 ignores j.
		int k = 3113055;
		switch (i)
		{
			case 0: // '\0'
				k = -2141716388;
				break;

			case 1: // '\001'
				k = -2141585314;
				break;

			case 2: // '\002'
				k = -2141454240;
				if (j == 2)
				{
					k = -2141192092;
				} else
				if (j == 1)
				{
					k = -2141323166;
					break;
				}
				break;

			case 3: // '\003'
				k = -2141061018;
				if (j == 2)
				{
					k = -2140798870;
				} else
				if (j == 1)
				{
					k = -2140929944;
				}
				break;

			case 4: // '\004'
				k = -2140667796;
				if (j == 2)
				{
					k = -2140405648;
				} else
				if (j == 1)
				{
					k = -2140536722;
				}
				break;

			case 5: // '\005'
				k = -2140274574;
				if (j == 2)
				{
					k = -2140012426;
				} else
				if (j == 1)
				{
					k = -2140143500;
				}
				break;

			case 6: // '\006'
				k = -2139881352;
				if (j == 2)
				{
					k = -2139619204;
				} else
				if (j == 1)
				{
					k = -2139750278;
				}
				break;

			case 7: // '\007'
				k = -2139488130;
				if (j == 2)
				{
					k = -2139225982;
				} else
				if (j == 1)
				{
					k = -2139357056;
				}
				break;

			case 8: // '\b'
				k = -2138832760;
				if (j == 0)
				{
					k = -2139094908;
				} else
				if (j == 1)
				{
					k = -2138963834;
				}
				break;

			case 9: // '\t'
				k = -2138701686;
				if (j == 2)
				{
					k = -2138439538;
				} else
				if (j == 1)
				{
					k = -2138570612;
				}
				break;

			case 10: // '\n'
				k = -2138308464;
				if (j == 2)
				{
					k = -2138046316;
				} else
				if (j == 1)
				{
					k = -2138177390;
				}
				break;

			case 11: // '\013'
				k = -2137915242;
				if (j == 2)
				{
					k = -2137653094;
				} else
				if (j == 1)
				{
					k = -2137784168;
				}
				break;

			// Out-of-range indices return 3113055, a positive id, unlike every table entry above.
			default:
				k = 3113055;
				break;
		}
		return k;
	}
}
