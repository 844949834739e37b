/*
 * Declares a physics update step whose body changes no state when called.
 */
package com.raltaria.bubbler;

public class Gamelogic 
{
	public void updatePhysic() 
	{
	}
}
