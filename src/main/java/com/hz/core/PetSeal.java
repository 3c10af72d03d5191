package com.hz.core;

import com.hz.actor.MyPet;

/**
 * One pet seal option from reply 15516 (MyPet.doGetPetSealDetails): its type, the price and money
 * type (11, 12 or 13), the success rate in percent, the name shown, and the pet to seal.
 */
public class PetSeal {
	public int type;
	public int moneyvalue;
	public byte moneytype;
	public int rate;
	public String name;
	public MyPet pet;
}
