/*
 * Turns raw key codes into action numbers 0 to 20 and keeps a held-time counter per action. mapKey
 * first rewrites codes for platforms 5, 6 and 3 into one common set. It then picks the action and
 * records a press or release. tickStates ages held keys once per call, and isPressed reads the
 * counters. keyStates must exist, from initStatics, before any of these run.
 */
package game;

import game.Core.GameEngine;

public final class KeyCodes
{
	/**
	 * Character of the last key code of 32 or more, else the null character; Session.handleInput
	 * passes it to the text field.
	 */
	public static char lastChar;
	/**
	 * One counter per action: 0 is up, 1 is just pressed, higher values count ticks held.
	 */
	private static short[] keyStates;

	public static int mapKey(int key, final short type)
	{
		int act = -1;
		// Taken from the raw code, before any platform remapping.
		KeyCodes.lastChar = ((key >= 32) ? ((char)key) : '\0');
		// remap platform-specific key codes to the standard ones
		if (GameEngine.platformId == 5)
		{
			final int b = key;
			switch (b)
			{
				case -20:
				{
					key = -5;
					break;
				}
				case -21:
				{
					key = -6;
					break;
				}
				case -22:
				{
					key = -7;
					break;
				}
				case -23:
				{
					key = -8;
					break;
				}
				case -5:
				{
					key = -4;
					break;
				}
				case -2:
				{
					key = -3;
					break;
				}
				case -6:
				{
					key = -2;
					break;
				}
				default:
				{
					break;
				}
			}
		}
		else if (GameEngine.platformId == 6)
		{
			final int b = key;
			switch (b)
			{
				case -62:
				{
					key = -4;
					break;
				}
				case -61:
				{
					key = -3;
					break;
				}
				case -60:
				{
					key = -2;
					break;
				}
				case -59:
				{
					key = -1;
					break;
				}
				case -4:
				{
					key = -7;
					break;
				}
				case -1:
				{
					key = -6;
					break;
				}
				case -26:
				{
					key = -5;
					break;
				}
				default:
				{
					break;
				}
			}
		}
		else if (GameEngine.platformId == 3)
		{
			if (key == 113 || key == 81 || key == 35)
			{
				key = -6;
			}
			else if (key == 112 || key == 80 || key == 64)
			{
				key = -7;
			}
		}
		// For example, on platform 5 a raw -20 becomes -5 and then action 18, while digit codes 48
		// to 57 give actions 0 to 9.
		switch (key)
		{
			case -1:
			case 1:
			{
				act = 12;
				break;
			}
			case -2:
			case 6:
			{
				act = 13;
				break;
			}
			case -3:
			case 2:
			{
				act = 14;
				break;
			}
			case -4:
			case 5:
			{
				act = 15;
				break;
			}
			case -5:
			case 10:
			case 13:
			{
				act = 18;
				break;
			}
			case -11:
			{
				act = 17;
				break;
			}
			case 8:
			case -8:
			{
				act = 16;
				break;
			}
			case -6:
			{
				act = 19;
				break;
			}
			case -7:
			{
				act = 20;
				break;
			}
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			{
				act = key - 48;
				break;
			}
			case 42:
			{
				act = 11;
				break;
			}
			case 35:
			{
				act = 10;
				break;
			}
		}
		if (act != -1)
		{
			// Type -2 marks a press and sets 1, and any other type clears it; unknown codes return
			// -1 and change no counter.
			KeyCodes.keyStates[act] = (short)((type == -2) ? 1 : 0);
		}
		return act;
	}

	public static boolean isPressed(final short Id)
	{
		return KeyCodes.keyStates[Id] > 0 ? true : false;
	}

	public static void reset()
	{
		for (short i = 0; i < 21; ++i)
		{
			KeyCodes.keyStates[i] = 0;
		}
	}

	public static void tickStates()
	{
		for (short i = 0; i < 21; ++i)
		{
			// Counting stops at 32767 so the short never wraps negative.
			if (KeyCodes.keyStates[i] > 0 && KeyCodes.keyStates[i] < 32767)
			{
				final short[] keyStates = KeyCodes.keyStates;
				final short n = i;
				++keyStates[n];
			}
		}
	}
	
	static
	{
		Static.regClass(47);
		initStatics();
	}

	public static void initStatics()
	{
		KeyCodes.keyStates = new short[21];
	}

	public static void clears()
	{
		KeyCodes.lastChar = '\0';
		KeyCodes.keyStates = null;
	}
}
