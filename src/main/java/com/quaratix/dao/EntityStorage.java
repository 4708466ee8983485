/*
 * Keeps the events and promotions loaded in memory in one shared instance, created on the first
 * getInstance call. Adds skip any entity whose id already matches a stored one, and lookups scan
 * the lists linearly by id or shop id.
 */
package com.quaratix.dao;

import com.quaratix.entity.interfaces.MobiEvent;
import com.quaratix.entity.interfaces.MobiPlace;
import com.quaratix.entity.interfaces.MobiPromotion;

import java.util.ArrayList;
import java.util.List;

public class EntityStorage {

	private static EntityStorage instance = null;
	public String tag = "EntityStorage";

	private List<MobiEvent> events;
	private List<MobiPromotion> promotions;

	private EntityStorage() {

		promotions = new ArrayList<MobiPromotion>();
		events = new ArrayList<MobiEvent>();

	}

	public static EntityStorage getInstance() {
		if (instance == null)
			instance = new EntityStorage();
		return instance;
	}

	/**
	 * Fresh lists are assigned rather than cleared, so lists already handed out by the getters
	 * keep their old contents.
	 */
	public void clearData() {
		this.events = new ArrayList<MobiEvent>();
		this.promotions = new ArrayList<MobiPromotion>();
	}

	/**
	 * Returns the live list; adding to it directly skips the id check in addEvent.
	 */
	public List<MobiEvent> getEvents() {
		return this.events;
	}

	public MobiEvent getEvent(String id) {
		for (MobiEvent e : events)
			if (e.getId().equals(id))
				return e;
		return null;
	}

	public void addEvent(MobiEvent e) {
		if (!contains(e))
			events.add(e);
	}

	private boolean contains(MobiEvent e) {
		for (MobiEvent ev : events)
			if (ev.getId().equals(e.getId()))
				return true;
		return false;
	}

	public List<MobiPromotion> getPromotions() {
		return promotions;
	}

	public MobiPromotion getPromotion(String id) {
		for (MobiPromotion p : promotions)
			if (p.getId().equals(id))
				return p;
		return null;
	}

	/**
	 * Matches promotions whose shop id equals the place's map id; the result is a new list, empty
	 * when none match.
	 */
	public List<MobiPromotion> getPromotionsForPlace(MobiPlace place) {
		List<MobiPromotion> list = new ArrayList<MobiPromotion>();
		for (MobiPromotion p : promotions)
			if (p.getShopId().equals(place.getShopfrommapID()))
				list.add(p);
		return list;
	}
	
	public List<MobiPromotion> getPromotionsForPlace(String shopfrommapid) {
		List<MobiPromotion> list = new ArrayList<MobiPromotion>();
		for (MobiPromotion p : promotions)
			if (p.getShopId().equals(shopfrommapid))
				list.add(p);
		return list;
		}

	public void addPromotion(MobiPromotion p) {
		if (!contains(p))
			promotions.add(p);
	}

	private boolean contains(MobiPromotion p) {
		for (MobiPromotion promo : promotions)
			if (promo.getId().equals(p.getId()))
				return true;

		return false;
	}



}
